/*
 * Stand-in for the Tapligh ad SDK; there is no ad network here. loadAd readies the ad of any
 * non-empty token, and showAd plays a ready ad through once.
 */
package com.tapligh.sdk.ADView;

import android.content.Context;

import com.tapligh.sdk.ADView.ADUtils.ADResultListener;
import com.tapligh.sdk.ADView.ADUtils.AdLoadListener;

import java.util.HashSet;
import java.util.Set;

public class Tapligh {
    private final Set<String> readyAds = new HashSet<>();

    public static Tapligh newInstance(Context context) {
        return new Tapligh();
    }

    /** There are no test ads here: every ad is decided by its token alone. */
    public void setTestEnable(boolean enable) {
    }

    public void loadAd(String token, AdLoadListener listener) {
        if (token.isEmpty()) {
            listener.onLoadError(AdLoadListener.LoadErrorStatus.noAdReady);
        } else {
            readyAds.add(token);
            listener.onAdReady(token);
        }
    }

    public void showAd(String token, ADResultListener listener) {
        if (readyAds.remove(token)) {
            listener.onRewardReady(token);
            listener.onAdResult(ADResultListener.ADResult.adVideoClosedAfterFulView, token);
        } else {
            listener.onAdResult(ADResultListener.ADResult.noAdReady, token);
        }
    }
}
