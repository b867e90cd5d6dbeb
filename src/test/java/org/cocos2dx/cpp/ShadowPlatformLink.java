/*
 * Replaces PlatformLink's native callbacks under Robolectric, recording each one as text: the
 * callback name followed by its arguments, separated by spaces.
 */
package org.cocos2dx.cpp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/** Does the native game's part: records the native callbacks that PlatformLink makes. */
@Implements(PlatformLink.class)
public class ShadowPlatformLink {
    /**
     * Static, so it is shared by every test; tests clear it before each run.
     */
    static final List<String> calls = new ArrayList<>();

    @Implementation
    protected static void purchaseCompleted(String productId, String purchaseToken, String version) {
        calls.add("purchaseCompleted " + productId + " " + purchaseToken + " " + version);
    }

    @Implementation
    protected static void consumptionCompleted(String productId, String purchaseToken, String version) {
        calls.add("consumptionCompleted " + productId + " " + purchaseToken + " " + version);
    }

    @Implementation
    protected static void adEvent(int eventId) {
        calls.add("adEvent " + eventId);
    }
}
