package org.cocos2dx.cpp;

import android.content.pm.PackageManager;
import android.os.Bundle;

import com.farsitel.bazaar.InAppBilling;

import org.cocos2dx.lib.Cocos2dxActivity;

import java.util.Map;

/**
 * The game's activity. It hands itself on to PlatformLink and LocalNotifReceiver, and joins the
 * market's in-app billing to the native game's purchase callbacks.
 */
public class AppActivity extends Cocos2dxActivity {
    /** The market this build serves; 1 is the one PlatformLink.showRateUs opens. */
    static final int MARKET_TYPE = 1;

    /** The purchase last reported to the game, which startConsumption consumes. */
    private String lastProductId = null;
    private String lastPurchaseToken = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlatformLink.setAppActivity(this);
        LocalNotifReceiver.setActivity(this);
    }

    void startInAppPurchase(String item) {
        String token = InAppBilling.buy(item);
        if (token != null)
            reportPurchase(item, token);
    }

    void startConsumption() {
        if (lastPurchaseToken != null && InAppBilling.consume(lastPurchaseToken))
            PlatformLink.consumptionCompleted(lastProductId, lastPurchaseToken, getVersion());
    }

    void queryInventory() {
        for (Map.Entry<String, String> purchase : InAppBilling.purchases().entrySet())
            reportPurchase(purchase.getValue(), purchase.getKey());
    }

    private void reportPurchase(String productId, String purchaseToken) {
        lastProductId = productId;
        lastPurchaseToken = purchaseToken;
        PlatformLink.purchaseCompleted(productId, purchaseToken, getVersion());
    }

    private String getVersion() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
