/*
 * Base activity that keeps an UpgradeHelper and turns billing callbacks into stored premium flags.
 * When owned items load, it rewrites the subscribed and ad-free preferences and asks the helper to
 * fetch prices. On a successful purchase it sets those flags, posts a premium-purchased event and
 * shows a thank-you toast. Subclasses decide what a failed purchase does.
 */
package the.pdfviewer3.billing;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.emdev.ui.AbstractActionActivity;
import org.emdev.ui.AbstractActivityController;

import the.pdfviewer3.R;
import the.pdfviewer3.utils.Events;
import the.pdfviewer3.utils.PrefUtils;

@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class AbstractActionBillingActivity<A extends Activity, C extends AbstractActivityController<A>> extends AbstractActionActivity<A, C>
        implements  InAppBilling.InAppBillingListener {

    protected UpgradeHelper upgradeHelper;

    protected AbstractActionBillingActivity(boolean toBeInject, int... argLayouts) {
        super(toBeInject, argLayouts);
    }

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);

        // The callbacks below use upgradeHelper, so they depend on this having run.
        upgradeHelper = new UpgradeHelper(getApplicationContext());
    }

    @Override
    protected void onResumeImpl() {
        super.onResumeImpl();

    }

    @Override
    protected void onDestroyImpl(boolean finishing) {
        super.onDestroyImpl(finishing);
    }

    @Override
    public void onOwnedSkusLoaded(List<String> skus) {
        PrefUtils.setIsSubscribedUser(this, upgradeHelper.isSubscribed(skus));
        // Both flags are overwritten, so an item missing from the list clears them. Ad-free needs
        // an exact match of the ad-free or unlock-all id.
        PrefUtils.setIsAdFreeUser(this, skus.contains(BillingConstants.getActiveIapId()) || skus.contains(BillingConstants.IAP_UNLOCK_ALL));
        upgradeHelper.fetchProductsPrices();
    }

    @Override
    public void onPurchaseSuccessful(String sku, String purchaseToken) {
        if (upgradeHelper.isSubscribed(sku)) {
            PrefUtils.setIsSubscribedUser(this, true);
        }

        // Here the ad-free id is matched as a substring of the SKU, and unlock-all is matched
        // case-insensitively.
        if (sku.contains(BillingConstants.getActiveIapId()) ||
                BillingConstants.IAP_UNLOCK_ALL.equalsIgnoreCase(sku)) {
            PrefUtils.setIsAdFreeUser(this, true);
        }
        EventBus.getDefault().post(new Events.PremiumPurchased());
        Toast.makeText(this, R.string.ads_free_thanks, Toast.LENGTH_SHORT).show();
    }

    @Override
    public abstract void onPurchaseFail();
}
