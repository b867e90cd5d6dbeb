/*
 * Checks the PlatformLink calls that return a value or start something themselves (activities,
 * alarms, SDK calls), reading results from Robolectric shadows and from the SDK classes' static
 * state. Each test builds AppActivity first so that PlatformLink holds the activity.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;

import com.gameanalytics.sdk.GameAnalytics;
import com.parse.ParseInstallation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.security.Permission;
import java.util.UUID;

/** The PlatformLink calls that answer the native game without a native callback. */
@RunWith(RobolectricTestRunner.class)
public class PlatformLinkTest {
    private AppActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @Test
    public void startHandsTheActivityOn() {
        // AppActivity.onCreate passes itself to both classes, and the ad SDK is expected to be set
        // up as well.
        assertSame(activity, PlatformLink.instance);
        assertSame(activity, LocalNotifReceiver.activity);
        assertNotNull(PlatformLink.tapligh);
    }

    @Test
    public void udidStaysTheSame() {
        String udid = PlatformLink.getUDID();
        // The id should survive a round trip through UUID, so it must be in canonical 36-character
        // form.
        assertEquals(udid, UUID.fromString(udid).toString());
        assertEquals(udid, PlatformLink.getUDID());
        // DeviceUuidFactory keeps the id in SharedPreferences, so a new factory should return the
        // same value.
        assertEquals(udid, new DeviceUuidFactory(activity).getDeviceUuid().toString());
    }

    @Test
    public void guidIsNewEachCallWithAndroidIdAndCapped() {
        // With no ANDROID_ID the GUID should be a UUID alone (36 chars). With the 16-char id
        // appended it should be 52, and a 52-char id would give 88, which is expected to be capped
        // at 64.
        assertEquals(36, PlatformLink.getGUID().length());
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        String guid = PlatformLink.getGUID();
        assertTrue(guid.length() == 52 && guid.endsWith("0123456789abcdef"));
        // The UUID part should be new on every call, so two calls should differ.
        assertNotEquals(guid, PlatformLink.getGUID());
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, guid);
        assertEquals(64, PlatformLink.getGUID().length());
    }

    @Test
    public void deviceInfoListsBuild() {
        assertEquals("MODEL:" + Build.MODEL, PlatformLink.getDeviceModel());
        // Fields are expected as KEY:value lines, each ending in a newline.
        assertTrue(PlatformLink.getDeviceInfo().startsWith("MODEL:" + Build.MODEL + "\nDEVICE:" + Build.DEVICE + "\n"));
    }

    @Test
    public void mailOpensAChooserWithBodyOnlyWhenGiven() {
        PlatformLink.openMailIntent("help@example.com", "hello");
        // The mail intent is wrapped in a chooser and read back from its EXTRA_INTENT.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:help@example.com", mail.getDataString());
        assertEquals("Springfarm Support", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("hello", mail.getStringExtra(Intent.EXTRA_TEXT));
        PlatformLink.openMailIntent("help@example.com", "");
        mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // An empty body should leave out the text extra altogether.
        assertFalse(mail.hasExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateUsOpensTheMarketDetails() {
        PlatformLink.showRateUs();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        // ACTION_EDIT on the market's details URI for this package.
        assertEquals(Intent.ACTION_EDIT, rate.getAction());
        assertEquals("bazaar://details?id=" + activity.getPackageName(), rate.getDataString());
    }

    @Test
    public void pushIdentityReachesThePushService() {
        PlatformLink.setParseUsername("u1");
        PlatformLink.setParsePlatform("android");
        PlatformLink.updatePushServiceTags("level", "7");
        // The work is expected to be posted to the main thread, so the looper is run first; get
        // then returns only what saveInBackground copied.
        shadowOf(Looper.getMainLooper()).idle();
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        assertEquals("u1 android 7", installation.get("username") + " " + installation.get("platform") + " " + installation.get("level"));
    }

    @Test
    public void analyticsHoldsTheDimension() {
        PlatformLink.setGameAnalyticsCustomDimension1("x");
        assertEquals("x", GameAnalytics.customDimension01);
    }

    @Test
    public void restartRelaunchesInASecondThenExits() {
        long before = System.currentTimeMillis();
        // A checkExit that throws turns System.exit into a SecurityException so the test keeps
        // running; the empty checkPermission allows everything else, including removing the
        // manager afterwards.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit");
            }
        });
        try {
            PlatformLink.restartGame();
            fail("restartGame did not exit");
        } catch (SecurityException exited) {
        } finally {
            // Removes the manager so later code can exit normally.
            System.setSecurityManager(null);
        }
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(activity.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        // The relaunch alarm should fire about 1000 ms ahead and open AppActivity.
        assertEquals(before + 1000, alarm.triggerAtTime, 500);
        assertEquals(AppActivity.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }
}
