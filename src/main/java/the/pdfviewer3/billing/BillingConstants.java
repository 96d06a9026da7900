/*
 * Holds the product ids for subscriptions and one-time purchases and hands them out as lists for
 * product queries. It also supplies the billing license key read from the SDK keystore. The
 * ad-free id stays private and is reached only through getActiveIapId.
 */
package the.pdfviewer3.billing;

import android.content.Context;

import com.torverel.ivorysdk.core.Ivory_Java;

import java.util.ArrayList;
import java.util.List;

public class BillingConstants {
    public static final String SUB_PREM_ANN = "the.pdfviewer3.premiumannually";
    public static final String SUB_PREM_MON = "the.pdfviewer3.premiummonthly";
    public static final String SUB_FTU_ANN = "the.pdfviewer3.ftuannual";
    public static final String SUB_FTU_MON = "the.pdfviewer3.ftumonthly";
    public static final String SUB_MARKETING_ANNUAL_60 = "marketing_promo_annual_60";
    public static final String SUB_MARKETING_ANNUAL_75 = "marketing_promo_annual_75";
    public static final String SUB_PREMIUM_ANNUAL_OFFER = "the.pdfviewer3.premiumoffer";
    public static final String SUB_PREMIUM_WEEKLY = "the.pdfviewer3.premiumweekly";

    public static final String IAP_UNLOCK_ALL = "com.pdf.unlockall";
    private static final String IAP_ID_AD_FREE = "the.pdfviewer3.adfree";

    /**
     * The context argument is not used; the key comes from the keystore entry named
     * PLAY_BILLING_LICENSE_KEY.
     */
    public static String getLicenseKey(Context context) {
        return Ivory_Java.Instance.Keystore.Get("PLAY_BILLING_LICENSE_KEY");
    }


    /**
     * Each call builds a new list: the ad-free id first, then unlock-all.
     */
    public static List<String> getAllIapIds() {
        List<String> iapSkuList = new ArrayList<>();
        iapSkuList.add(BillingConstants.IAP_ID_AD_FREE);
        iapSkuList.add(BillingConstants.IAP_UNLOCK_ALL);
        return iapSkuList;
    }

    /**
     * Returns a fresh list of all eight subscription ids in declaration order.
     */
    public static List<String> getAllSubsIds() {
        List<String> subsSkuList = new ArrayList<>();
        subsSkuList.add(BillingConstants.SUB_PREM_ANN);
        subsSkuList.add(BillingConstants.SUB_PREM_MON);
        subsSkuList.add(BillingConstants.SUB_FTU_ANN);
        subsSkuList.add(BillingConstants.SUB_FTU_MON);
        subsSkuList.add(BillingConstants.SUB_MARKETING_ANNUAL_60);
        subsSkuList.add(BillingConstants.SUB_MARKETING_ANNUAL_75);
        subsSkuList.add(BillingConstants.SUB_PREMIUM_ANNUAL_OFFER);
        subsSkuList.add(BillingConstants.SUB_PREMIUM_WEEKLY);
        return subsSkuList;
    }

    /**
     * Callers test ownership against this id rather than the private constant.
     */
    public static String getActiveIapId() {
        return IAP_ID_AD_FREE;
    }
}
