/*
 * Static bridge that native game code calls into for device identifiers, a support mail, in-app
 * purchase requests, notification deferral, store rating, Parse installation fields, Tapligh ads,
 * restarting and analytics. setAppActivity stores the activity and creates the ad client, and
 * later calls go through those two static fields. Ad outcomes return to native code through
 * adEvent from the listeners. Parse updates are staged in volatile fields and applied by runnables
 * posted to the UI thread.
 */
package org.cocos2dx.cpp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import com.gameanalytics.sdk.GameAnalytics;
import com.parse.ParseInstallation;
import com.tapligh.sdk.ADView.ADUtils.ADResultListener;
import com.tapligh.sdk.ADView.ADUtils.AdLoadListener;
import com.tapligh.sdk.ADView.Tapligh;

import java.util.UUID;

/**
 * Static bridge for the native game code. setAppActivity must run first, since most methods use
 * instance or tapligh without a check.
 */
public class PlatformLink {
    /**
     * The mail and purchase methods check this for null and skip their work when it is unset.
     */
    static AppActivity instance = null;
    static Tapligh tapligh;

    static void setAppActivity(AppActivity ins) {
        instance = ins;
        tapligh = Tapligh.newInstance(instance);
    }

    /**
     * Native callbacks implemented by the game's native library; Java calls them to hand results
     * back.
     */
    public static native void purchaseCompleted(String productId, String purchaseToken, String version);
    public static native void consumptionCompleted(String productId, String purchaseToken, String version);

    public static native void adAvailability(boolean isReady);
    public static native void adEvent(int eventId);

    /**
     * Written on the caller's thread and read inside UI-thread runnables, so volatile makes the
     * newest value visible; two quick calls can leave both runnables saving the later value.
     */
    static volatile String pushPlatform = null;
    static volatile String pushUsername = null;
    static volatile String pushServiceTagKey = null;
    static volatile String pushServiceTagValue = null;

    /**
     * On any exception the returned string is the exception message instead of an id.
     */
    public static String getUDID() {
        String result = "";
        try {
            Context context = AppActivity.getContext();
            final DeviceUuidFactory deviceUuidFactory = new DeviceUuidFactory(context);

            result = deviceUuidFactory.getDeviceUuid().toString();

        } catch (Exception e) {
            result = e.getMessage();
        }

        return result;
    }


    public static void openMailIntent(String mailTo, String mailBody) {

        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setType("message/rfc822");
        // The recipient travels in the mailto URI; a body is attached only when it is non-empty.
        intent.setData(Uri.parse("mailto:" + mailTo));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Springfarm Support");

        if (mailBody.length() > 0)
            intent.putExtra(Intent.EXTRA_TEXT, mailBody);

        // Without an activity the intent is built but never started.
        if (instance != null)
            instance.startActivity(Intent.createChooser(intent, "Send Email"));
    }

    public static String getGUID()
    {
        String name = Settings.Secure.getString(AppActivity.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        // A 36-character random UUID, plus ANDROID_ID when present; a 16-character ANDROID_ID
        // gives 52 characters, under the cap. The random part differs on every call.
        String uuid = UUID.randomUUID().toString();
        if(name != null)
            uuid = uuid + name;

        // Limit the identifier to 64 characters
        if(uuid.length() > 64) {
            uuid = uuid.substring(0, 64);
        }
        return uuid;
    }

    public static String getDeviceInfo()
    {
    	// Newline-separated key and value lines; spacing after the colon is not uniform across
    	// keys.
    	String info = "MODEL:" + Build.MODEL + "\nDEVICE:" + Build.DEVICE + "\nBRAND: " + Build.BRAND + "\nDISPLAY: " + Build.DISPLAY + "\nBOARD: " + Build.BOARD
    			        + "\nHOST: " + Build.HOST + "\nMANUFACTURER:" + Build.MANUFACTURER + "\nPRODUCT: " + Build.PRODUCT;
    	return info;
    }

    public static String getDeviceModel()
    {
    	return "MODEL:" + Build.MODEL;
    }

    public static void startPurchase(String item) {
        if (instance != null)
            instance.startInAppPurchase(item);
    }

    public static void startConsumption(String item) {
        if (instance != null)
            instance.startConsumption();
    }

    public static void queryInventory() {
        if (instance != null)
            instance.queryInventory();
    }

    public static void deferLocalNotificationUntilTime() {
        Log.d("farmarina", "deferLocalNotificationUntilTime with time");
        // Writes the key that LocalNotifReceiver.onReceive reads: now in unix seconds plus 6 * 60
        // = 360, so alarms in the next six minutes are dropped. apply saves asynchronously.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(instance);
        SharedPreferences.Editor editor = sharedPref.edit();
        long unixTime = System.currentTimeMillis() / 1000L;
        editor.putLong("notfi_min_time", unixTime + 6 * 60);
        editor.apply();
    }

    public static long getTimestamp()
    {
        // Whole unix seconds, the same unit as the deferral key.
        return System.currentTimeMillis() / 1000L;
    }

    public static void showRateUs() {
        // Does nothing unless MARKET_TYPE is 1; then opens the app's details page in the store app
        // named by setPackage.
        if (AppActivity.MARKET_TYPE == 1) {
            Intent rateIntent = new Intent(Intent.ACTION_EDIT);
            rateIntent.setData(Uri.parse("bazaar://details?id=info.medrick.springfarm"));
            rateIntent.setPackage("com.farsitel.bazaar");
            instance.startActivity(rateIntent);
        }
    }

    public static void updatePushServiceTags(String tagKey, String tagValue) {
        pushServiceTagKey = tagKey;
        pushServiceTagValue = tagValue;

        // The runnable reads the volatile fields when it runs, not the arguments of this call.
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ParseInstallation.getCurrentInstallation().put(pushServiceTagKey, pushServiceTagValue);
                ParseInstallation.getCurrentInstallation().saveInBackground();
            }
        });
    }

    public static void setParseUsername(String playerUserName) {
        pushUsername = playerUserName;

        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ParseInstallation.getCurrentInstallation().put("username", pushUsername);
                ParseInstallation.getCurrentInstallation().saveInBackground();
            }
        });
    }

    public static void setParsePlatform(String platformId) {
        pushPlatform = platformId;

        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ParseInstallation.getCurrentInstallation().put("platform", pushPlatform);
                ParseInstallation.getCurrentInstallation().saveInBackground();
            }
        });
    }

    public static void loadAd(String token){
        // Test mode is switched off before each load; ready reports -1 to native code and a load
        // error reports -5.
        tapligh.setTestEnable(false);
        tapligh.loadAd(token, new AdLoadListener() {
            @Override
            public void onAdReady(String arg) {
                adEvent(-1);
            }

            @Override
            public void onLoadError(AdLoadListener.LoadErrorStatus loadErrorStatus) {
                adEvent(-5);
            }
        });



    }

    public static void showAd(String token){
        tapligh.setTestEnable(false);
        tapligh.showAd(token, new ADResultListener() {
            @Override
            public void onAdResult(ADResultListener.ADResult adResult, String arg) {
                // A click or a video closed after full view reports -4; every other result reports
                // -5, the same code as a load failure.
                if (adResult == ADResultListener.ADResult.adClicked ||
                    adResult == ADResultListener.ADResult.adVideoClosedAfterFulView) {
                    adEvent(-4);
                }
                else {
                    adEvent(-5);
                }
            }

            @Override
            public void onRewardReady(String arg) {
                // The reward callback only logs, and nothing reaches native code from it.
                Log.i("Tapligh", "reward->" + arg);
            }
        });
    }

    public static void restartGame() {
        Intent mStartActivity = new Intent(instance, AppActivity.class);
        int mPendingIntentId = 123456;
        // FLAG_CANCEL_CURRENT replaces any earlier pending restart with this request code.
        PendingIntent mPendingIntent = PendingIntent.getActivity(instance, mPendingIntentId,    mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) instance.getSystemService(Context.ALARM_SERVICE);
        // The activity is scheduled one second ahead, then System.exit ends the process so the
        // alarm starts a fresh one.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, mPendingIntent);
        System.exit(0);
    }

    public static void setGameAnalyticsCustomDimension1(String value) {
        Log.d("farmarina", "=========setGameAnalyticsCustomDimension1 value "+value);
        // Forwards the value unchanged as custom dimension 01, after logging it.
        GameAnalytics.setCustomDimension01(value);
    }

}
