/*
 * Static wrappers over the Ivory analytics helper. One sets the purchase-status user property from
 * UpgradeHelper's ownership checks. The others send events through one logEvent path that picks
 * the SDK overload by whether parameters exist. Most track methods send a view_item event whose
 * item_name labels a screen or action; the install trackers and the upgrade-screen tracker use
 * their own event names.
 */
package the.pdfviewer3.utils;

import android.content.Context;
import android.os.Bundle;

import com.torverel.ivorysdk.core.Ivory_Java;

import the.pdfviewer3.billing.UpgradeHelper;

public class AnalyticsHelper {

    /**
     * For now this sets only the purchase-status property.
     */
    public static void setUserProperties(Context context) {
        updateUserPropertyPurchaseStatus(context);
    }

    /**
     * A subscription takes precedence over an in-app purchase, so a user who owns both is reported
     * as Subscriber; with neither, the status is Free.
     */
    public static void updateUserPropertyPurchaseStatus(Context context) {
        boolean hasSubscription = UpgradeHelper.premiumOwnsSubscription(context);

        Ivory_Java.PurchaseStatus purchaseStatus;
        if (hasSubscription) {
            purchaseStatus = Ivory_Java.PurchaseStatus.Subscriber;
        } else if(UpgradeHelper.premiumOwnsIap(context)) {
            purchaseStatus = Ivory_Java.PurchaseStatus.IAP;
        } else {
            purchaseStatus = Ivory_Java.PurchaseStatus.Free;
        }

        Ivory_Java.AnalyticsHelper.SetPurchaseStatusUserProperty(purchaseStatus);
    }

    public static void logEvent(String name) {
        logEvent(name, null);
    }

    /**
     * A null bundle goes to the overload without parameters instead of sending an empty bundle.
     */
    public static void logEvent(String name, Bundle params) {
        if(params != null) {
            Ivory_Java.AnalyticsHelper.LogEvent(name, params);
        } else {
            Ivory_Java.AnalyticsHelper.LogEvent(name);
        }
    }

    /**
     * Sends view_item with item_name "Viewer Screen"; the other screen trackers follow the same
     * pattern with their own label.
     */
    public static void trackViewer(){
        Bundle bundle= new Bundle();
        bundle.putString("item_name","Viewer Screen");

        logEvent("view_item",bundle);
    }

    /**
     * Called from AdsHelper each time an interstitial event is emitted.
     */
    public static void trackInterstitial(){
        Bundle bundle= new Bundle();
        bundle.putString("item_name","Interstitial Ad");

        logEvent("view_item",bundle);
    }

    public static void trackHome(){
        Bundle bundle= new Bundle();
        bundle.putString("item_name","Home Screen");

        logEvent("view_item",bundle);
    }

    /**
     * The installed value joins both names, so package "a.b" and app "X" give "a.b (X)".
     */
    public static void trackInstallationFromAppsTab(String packageName,String appName){
        Bundle bundle= new Bundle();
        bundle.putString("installed",packageName +" ("+appName+")");

        logEvent("installations_from_apps_tab",bundle);
    }

    public static void trackBrowser(){
        Bundle bundle= new Bundle();
        bundle.putString("item_name","Browser Screen");

        logEvent("view_item",bundle);
    }

    public static void trackAbout(){
        Bundle bundle= new Bundle();
        bundle.putString("item_name","About Screen");

        logEvent("view_item",bundle);
    }

    public static void trackClearRecent(){
        Bundle bundle = new Bundle();
        bundle.putString("item_name","Clear Recent");
        logEvent("view_item",bundle);
    }

    public static void trackBackupRestore(){
        Bundle bundle = new Bundle();
        bundle.putString("item_name","Backup & Restore");
        logEvent("view_item",bundle);
    }

    /**
     * Same "package (name)" format as the apps-tab tracker, but logged under its own event name.
     */
    public static void trackSnowAspenInstall(String packageName,String appName){
        Bundle bundle= new Bundle();
        bundle.putString("installed",packageName +" ("+appName+")");

        logEvent("snow_aspen",bundle);
    }

    public static void trackBookSettings(){
        Bundle bundle= new Bundle();
        bundle.putString("item_name","Book Settings Screen");

        logEvent("view_item",bundle);
    }

    public static void trackSettings(){
        Bundle bundle= new Bundle();
        bundle.putString("item_name","Settings Screen");

        logEvent("view_item",bundle);
    }

    /**
     * Logged without parameters, so it takes the no-bundle overload.
     */
    public static void trackUpgradeScreenDisplayed() {
        logEvent("sub_screen_shown");
    }
}
