/* Stand-in for the Tapligh ad SDK's result listener. */
package com.tapligh.sdk.ADView.ADUtils;

public interface ADResultListener {
    enum ADResult { adClicked, adVideoClosedAfterFulView, noAdReady }

    void onAdResult(ADResult adResult, String unitCode);

    void onRewardReady(String reward);
}
