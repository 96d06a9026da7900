package com.torverel.billing;

import com.android.billingclient.api.ProductDetails;

import java.lang.reflect.Constructor;

/** Play Billing products as the store would describe them (their JSON constructor is not public). */
public final class TestProducts {
    private TestProducts() {
    }

    /** A subscription in US dollars whose base plan renews every period (ISO 8601, e.g. P1M). */
    public static ProductDetails subscription(String productId, long priceMicros, String period) throws Exception {
        String price = String.format(java.util.Locale.US, "$%.2f", priceMicros / 1_000_000.0);
        return parse("{\"productId\":\"" + productId + "\",\"type\":\"subs\",\"title\":\"Premium\",\"name\":\"Premium\","
                + "\"description\":\"\",\"skuDetailsToken\":\"token\",\"subscriptionOfferDetails\":[{\"offerIdToken\":\"offer-"
                + productId + "\",\"basePlanId\":\"base\",\"offerTags\":[],\"pricingPhases\":[{\"priceAmountMicros\":"
                + priceMicros + ",\"priceCurrencyCode\":\"USD\",\"formattedPrice\":\"" + price + "\",\"billingPeriod\":\""
                + period + "\",\"recurrenceMode\":1}]}]}");
    }

    private static ProductDetails parse(String json) throws Exception {
        Constructor<ProductDetails> constructor = ProductDetails.class.getDeclaredConstructor(String.class);
        constructor.setAccessible(true);
        return constructor.newInstance(json);
    }
}
