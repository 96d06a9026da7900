/*
 * Checks the billing module's pure rules under Robolectric: how the paywall config parser fills
 * defaults and maps enum names, a subscription option view built from XML attributes, the money
 * helpers, and price conversion between subscription periods. Products come from TestProducts,
 * which builds store-shaped ProductDetails, so the period maths reads the same billingPeriod
 * strings the store sends.
 */
package com.torverel.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;

import com.android.billingclient.api.ProductDetails;
import com.torverel.billing.config.MM_BillingConfigData;
import com.torverel.billing.config.MM_CloseButtonType;
import com.torverel.billing.config.MM_PriceBreakdown;
import com.torverel.billing.config.MM_ProductBadgeType;
import com.torverel.billing.period.SubscriptionPeriod;
import com.torverel.billing.period.SubscriptionPeriodKt;
import com.torverel.billing.view.SubscriptionOptionView;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import the.pdfviewer3.config.RemoteConfig;

@RunWith(RobolectricTestRunner.class)
public class BillingRulesTest {

    @Test
    public void configParsingDefaultsEnumNamesAndRequiredIds() throws Exception {
        // Only the two product ids are given, so every other field shows its parser default:
        // second button shown, top close button, price below the call to action, no breakdown, no
        // crossed-out price and a discount badge.
        MM_BillingConfigData defaults = MM_BillingConfigParser.INSTANCE.parse("{\"firstProductId\":\"a\",\"secondProductId\":\"b\"}");
        assertTrue(defaults.getShowSecondButton());
        assertEquals(MM_CloseButtonType.TOP_BUTTON, defaults.getCloseButtonType());
        assertTrue(defaults.getShowPriceBelowCta());
        assertNull(defaults.getPriceBreakdown());
        assertFalse(defaults.getShowCrossedOutPrice());
        assertEquals(MM_ProductBadgeType.DISCOUNT_PERCENTAGE, defaults.getFirstProductBadgeType());

        // Enum fields are given as lower-case names, which the parser maps to the matching
        // constants.
        MM_BillingConfigData named = MM_BillingConfigParser.INSTANCE.parse("{\"firstProductId\":\"a\",\"secondProductId\":\"b\","
                + "\"closeButtonType\":\"not_now\",\"priceBreakdown\":\"weekly\",\"firstProductBadgeType\":\"most_popular\"}");
        assertEquals(MM_CloseButtonType.NOT_NOW, named.getCloseButtonType());
        assertEquals(MM_PriceBreakdown.WEEKLY, named.getPriceBreakdown());
        assertEquals(MM_ProductBadgeType.MOST_POPULAR, named.getFirstProductBadgeType());

        // An unknown name falls back differently per field: the close button keeps its default,
        // while the breakdown and the badge become null.
        MM_BillingConfigData unknown = MM_BillingConfigParser.INSTANCE.parse("{\"firstProductId\":\"a\",\"secondProductId\":\"b\","
                + "\"closeButtonType\":\"x\",\"priceBreakdown\":\"x\",\"firstProductBadgeType\":\"x\"}");
        assertEquals(MM_CloseButtonType.TOP_BUTTON, unknown.getCloseButtonType());
        assertNull(unknown.getPriceBreakdown());
        assertNull(unknown.getFirstProductBadgeType());

        // secondProductId is required, so leaving it out throws instead of taking a default.
        assertThrows(JSONException.class, () -> MM_BillingConfigParser.INSTANCE.parse("{\"firstProductId\":\"a\"}"));

        // Parses the app's own built-in subscription config, so any change to that JSON must keep
        // these values.
        MM_BillingConfigData app = MM_BillingConfigParser.INSTANCE.parse(RemoteConfig.subscriptionConfig());
        assertEquals("the.pdfviewer3.premiumannually", app.getFirstProductId());
        assertEquals(MM_PriceBreakdown.MONTHLY, app.getPriceBreakdown());
        assertTrue(app.getShowCrossedOutPrice());
    }

    @Test
    public void optionViewDeclaredWithABackgroundIsCreated() {
        // The background comes from an XML attribute, so the view's constructor must accept an
        // attribute set and pass it on to the base view.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.background, "#ff112233").build();
        SubscriptionOptionView option = new SubscriptionOptionView(RuntimeEnvironment.getApplication(), attrs);
        assertEquals(0xff112233, ((ColorDrawable) option.getBackground()).getColor());
    }

    @Test
    public void moneyMaths() {
        // (119.88 - 59.99) / 119.88 is about 0.4996, which rounds to 50. A higher second price
        // gives a negative saving, and a zero first price yields 0.
        assertEquals(50, MM_MoneyHelper.calculatePercentage(119.88, 59.99));
        assertEquals(-20, MM_MoneyHelper.calculatePercentage(10.0, 12.0));
        assertEquals(0, MM_MoneyHelper.calculatePercentage(0.0, 5.0));
        // Micros are millionths of the currency unit, so 59,990,000 / 1,000,000 = 59.99.
        assertEquals(59.99, MM_MoneyHelper.microToPrice(59_990_000L), 0.0);
        // Formatting rounds to two decimals, so 4.999 becomes $5.00. With no currency code, only
        // the number is printed.
        assertEquals("$5.00", MM_MoneyHelper.formatPrice(4.999, "USD"));
        assertEquals("1.50", MM_MoneyHelper.formatPrice(1.5, ""));
    }

    @Test
    public void pricesAdjustedToAnotherPeriod() throws Exception {
        // In micros, these are 1.99, 9.99 and 59.99 dollars, billed weekly, monthly and yearly.
        ProductDetails weekly = TestProducts.subscription("w", 1_990_000, "P1W");
        ProductDetails monthly = TestProducts.subscription("m", 9_990_000, "P1M");
        ProductDetails annual = TestProducts.subscription("a", 59_990_000, "P1Y");
        // The expected values count four weeks to a month and 52 weeks to a year: 1.99 × 4 = 7.96,
        // 1.99 × 52 = 103.48 and 9.99 / 4 = 2.4975.
        assertEquals(7.96, MM_BillingHelper.getPriceValueAdjustedForSubscriptionPeriod(weekly, SubscriptionPeriod.MONTHLY), 1e-9);
        assertEquals(103.48, MM_BillingHelper.getPriceValueAdjustedForSubscriptionPeriod(weekly, SubscriptionPeriod.ANNUAL), 1e-9);
        assertEquals(2.4975, MM_BillingHelper.getPriceValueAdjustedForSubscriptionPeriod(monthly, SubscriptionPeriod.WEEKLY), 1e-9);
        assertEquals(4.999166, MM_BillingHelper.getPriceValueAdjustedForSubscriptionPeriod(annual, SubscriptionPeriod.MONTHLY), 1e-9);
        // The monthly share of 59.99 a year, 59.99 / 12, is formatted with the dollar symbol and
        // rounds to $5.00.
        assertEquals("$5.00", MM_BillingHelper.getAnnualPricePerMonth(annual));

        // P12M spans a year but is not one of the recognised period strings, so no period is found
        // and the adjusted price comes out as 0.0.
        ProductDetails twelveMonths = TestProducts.subscription("t", 59_990_000, "P12M");
        assertNull(SubscriptionPeriodKt.getSubscriptionPeriod(twelveMonths));
        assertEquals(0.0, MM_BillingHelper.getPriceValueAdjustedForSubscriptionPeriod(twelveMonths, SubscriptionPeriod.ANNUAL), 0.0);
    }
}
