/* Stand-in for the GameAnalytics SDK; there is no analytics server here. */
package com.gameanalytics.sdk;

public class GameAnalytics {
    /** The dimension that later events would carry. */
    public static volatile String customDimension01 = null;

    public static void setCustomDimension01(String dimension) {
        customDimension01 = dimension;
    }
}
