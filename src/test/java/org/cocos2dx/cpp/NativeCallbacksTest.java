/*
 * Runs PlatformLink's billing and ad calls with ShadowPlatformLink in place of its native
 * callbacks, so each callback the game would get is recorded as a line in calls. start clears that
 * static list and builds AppActivity so PlatformLink has an activity. unpay resets the static
 * InAppBilling.paid flag so it does not carry into later tests.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.*;

import com.farsitel.bazaar.InAppBilling;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** The calls that answer the native game through PlatformLink's native callbacks. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlatformLink.class)
public class NativeCallbacksTest {
    private final List<String> calls = ShadowPlatformLink.calls;

    @Before
    public void start() {
        calls.clear();
        Robolectric.buildActivity(AppActivity.class).setup();
    }

    @After
    public void unpay() {
        InAppBilling.paid = false;
    }

    @Test
    public void unpaidPurchaseGivesNoCallback() {
        PlatformLink.startPurchase("coins");
        PlatformLink.queryInventory();
        PlatformLink.startConsumption("coins");
        assertTrue(calls.isEmpty());
    }

    @Test
    public void paidPurchaseIsReportedHeldThenConsumed() {
        InAppBilling.paid = true;
        PlatformLink.startPurchase("coins");
        String purchase = calls.get(0);
        // The token can be any text without spaces; 1.0 is the versionName the test expects
        // getVersion to return.
        assertTrue(purchase, purchase.matches("purchaseCompleted coins \\S+ 1\\.0"));
        PlatformLink.queryInventory();
        PlatformLink.startConsumption("coins");
        PlatformLink.queryInventory();
        PlatformLink.startConsumption("coins");
        // The second query reports the held purchase again. After the first consumption consume
        // removes the token, so the second query reports nothing and the second consume returns
        // false, giving no second consumption callback.
        assertEquals(Arrays.asList(purchase, purchase, purchase.replace("purchase", "consumption")), calls);
    }

    @Test
    public void adsReportReadyLoadErrorWatchedAndNotShown() {
        PlatformLink.loadAd("zone");
        PlatformLink.showAd("zone");
        PlatformLink.showAd("zone");
        PlatformLink.loadAd("");
        // Tracing Tapligh: the load readies the ad (-1), the first show plays it and removes it
        // (-4), the second show finds nothing ready (-5), and the empty token fails to load (-5).
        assertEquals(Arrays.asList("adEvent -1", "adEvent -4", "adEvent -5", "adEvent -5"), calls);
    }
}
