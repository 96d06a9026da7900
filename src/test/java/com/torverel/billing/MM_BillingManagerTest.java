/*
 * Drives MM_BillingManager's purchase callback directly with hand-built results and purchases.
 * Each listener call is recorded as a string in reported, so the order and content of the
 * callbacks can be compared. Each test generates an RSA key pair: the Base64-encoded public half
 * is the licence key given to the manager, and the private half signs the purchase JSON through
 * sign.
 */
package com.torverel.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Only purchases signed with the licence key's private half reach the listener. */
@RunWith(RobolectricTestRunner.class)
public class MM_BillingManagerTest {
    /**
     * A purchased (state 1), already acknowledged purchase. This exact string is what gets signed,
     * so any change to it changes the signature the tests produce.
     */
    private static final String JSON = "{\"productId\":\"the.pdfviewer3.premiumannually\",\"purchaseToken\":\"t\",\"purchaseState\":1,\"acknowledged\":true}";
    private static final BillingResult OK = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();

    /**
     * The listener fills this list in call order. JUnit makes a new test instance for each test,
     * so the list starts empty every time.
     */
    private final List<String> reported = new ArrayList<>();
    private final MM_BillingManager.BillingUpdatesListener listener = new MM_BillingManager.BillingUpdatesListener() {
        @Override public void onBillingClientSetupFinished() { reported.add("setup"); }
        @Override public void onConsumeFinished(String token, int result) { }
        // Labels each purchase by its first product id and by the isUpdate flag the manager
        // passes.
        @Override public void onPurchasesUpdated(List<? extends Purchase> purchases, boolean isUpdate) {
            for (Purchase purchase : purchases) {
                reported.add(purchase.getProducts().get(0) + (isUpdate ? " fresh" : " owned"));
            }
        }
        @Override public void onErrorDuringPurchase(int responseCode) { reported.add("error " + responseCode); }
        @Override public void onNetworkErrorDuringPurchase() { reported.add("network"); }
    };

    @Test
    public void signedPurchaseReachesTheListenerAndOthersDoNot() throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        String licenseKey = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
        MM_BillingManager manager = new MM_BillingManager(RuntimeEnvironment.getApplication(), licenseKey, listener);

        // A signature over exactly JSON verifies, so the purchase reaches the listener with
        // isUpdate true.
        manager.onPurchasesUpdated(OK, Collections.singletonList(new Purchase(JSON, sign(keys, JSON))));
        // Signed over different bytes (one trailing space), so verification fails and nothing is
        // reported.
        manager.onPurchasesUpdated(OK, Collections.singletonList(new Purchase(JSON, sign(keys, JSON + " "))));
        // A signature that is not valid Base64 is also dropped, and no exception escapes the
        // callback.
        manager.onPurchasesUpdated(OK, Collections.singletonList(new Purchase(JSON, "not base64 !")));

        assertEquals(Collections.singletonList("the.pdfviewer3.premiumannually fresh"), reported);
    }

    @Test
    public void withoutALicenceKeyNoPurchaseVerifies() throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        // With a null licence key, even a correctly signed purchase is not passed on.
        MM_BillingManager manager = new MM_BillingManager(RuntimeEnvironment.getApplication(), null, listener);
        manager.onPurchasesUpdated(OK, Collections.singletonList(new Purchase(JSON, sign(keys, JSON))));
        assertTrue(reported.isEmpty());
    }

    @Test
    public void failedPurchasesAreReportedByKind() {
        MM_BillingManager manager = new MM_BillingManager(RuntimeEnvironment.getApplication(), null, listener);
        // USER_CANCELED has the value 1, so it reaches onErrorDuringPurchase as "error 1".
        // NETWORK_ERROR goes to the separate network callback instead.
        manager.onPurchasesUpdated(result(BillingClient.BillingResponseCode.USER_CANCELED), null);
        manager.onPurchasesUpdated(result(BillingClient.BillingResponseCode.NETWORK_ERROR), null);
        assertEquals(List.of("error 1", "network"), reported);
    }

    @Test
    public void withoutAStoreProductQueriesAnswerWithNoProducts() {
        MM_BillingManager manager = new MM_BillingManager(RuntimeEnvironment.getApplication(), null, listener);
        List<Integer> codes = new ArrayList<>();
        // The callback must run before queryProductDetails returns, because codes is checked
        // straight after the call. It receives an empty product list and SERVICE_DISCONNECTED.
        manager.queryProductDetails("subs", List.of("the.pdfviewer3.premiumannually"), (result, details) -> {
            assertTrue(details.getProductDetailsList().isEmpty());
            codes.add(result.getResponseCode());
        });
        assertEquals(List.of(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED), codes);
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    private static String sign(KeyPair keys, String data) throws Exception {
        // SHA1withRSA over UTF-8 bytes is the scheme these tests expect the manager to verify. The
        // result is Base64 without line breaks, like the key.
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(keys.getPrivate());
        signature.update(data.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }
}
