/* Stand-in for the Tapligh ad SDK's load listener. */
package com.tapligh.sdk.ADView.ADUtils;

public interface AdLoadListener {
    enum LoadErrorStatus { noAdReady }

    void onAdReady(String unitCode);

    void onLoadError(LoadErrorStatus loadErrorStatus);
}
