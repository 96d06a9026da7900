/*
 * Shows a full-screen subscription upsell dialog that lists plans from a remote config and runs
 * purchases through a billing manager. The fragment creates the billing manager in onViewCreated
 * with itself as listener. When the manager reports that setup has finished, the fragment queries
 * subscription product details and posts the result to the tray view on the main thread. Tray
 * clicks come back through the tray listener: a purchase click starts the billing flow, while not
 * now and restore close the dialog. Purchase updates go to InAppBilling, and a PremiumPurchased
 * event, received only between onStart and onStop, closes the dialog once the user is recorded as
 * subscribed.
 */
package the.pdfviewer3

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsResult
import com.torverel.billing.MM_BillingConfigParser
import com.torverel.billing.MM_BillingManager
import com.torverel.billing.view.SubscriptionOptionView
import com.torverel.billing.view.SubscriptionTrayView
import com.torverel.ivorysdk.core.Ivory_Java
import de.greenrobot.event.EventBus
import the.pdfviewer3.billing.BillingConstants
import the.pdfviewer3.billing.InAppBilling
import the.pdfviewer3.config.RemoteConfig
import the.pdfviewer3.utils.AnalyticsHelper
import the.pdfviewer3.utils.Constants
import the.pdfviewer3.utils.Events
import the.pdfviewer3.utils.PrefUtils

class UpgradeDialogFragment : DialogFragment(), SubscriptionTrayView.Listener, MM_BillingManager.BillingUpdatesListener {

    private var closeButton: View? = null
    /**
     * Built anew in each onViewCreated and destroyed in onDestroyView, so it lives only as long as
     * the view and is null before the first view exists.
     */
    var billingManager: MM_BillingManager? = null

    /**
     * Both flags are read from the arguments bundle on every access rather than cached, and
     * default to false when no arguments were set.
     */
    private val isFTU: Boolean get() = arguments?.getBoolean(ARG_IS_FTU) ?: false
    private val promoted: Boolean get() = arguments?.getBoolean(ARG_PROMOTED) ?: false

    /**
     * Notified at most once per fragment, because onDismiss and onCancel clear it after calling
     * it.
     */
    var onCloseListener: OnCloseListener? = null
    private var subscriptionTrayView: SubscriptionTrayView? = null

    interface OnCloseListener {
        fun onClose()
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // A null state means a first creation, so the display is tracked and the promo counters
        // are bumped once per showing, not again when the system recreates the fragment. For
        // example, a promoted showing with a stored count of 2 writes 3 together with the current
        // time.
        if (savedInstanceState == null) {
            AnalyticsHelper.trackUpgradeScreenDisplayed()
            if (promoted) {
                val context = requireContext()
                PrefUtils.setUpgradePromoDisplayTimestamp(context, System.currentTimeMillis())
                PrefUtils.setUpgradePromoDisplayCount(
                    context,
                    PrefUtils.getUpgradePromoDisplayCount(context) + 1
                )
            }
        }

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The title feature is requested here, before the fragment's view is set as the dialog
        // content, because window features must be requested before content is added.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_upgrade, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        // Passing this as the listener is what later triggers onBillingClientSetupFinished and the
        // product query.
        billingManager = MM_BillingManager(requireContext(), BillingConstants.getLicenseKey(requireContext()), this)

        closeButton = view.findViewById(R.id.upgrade_dialog_close)
        subscriptionTrayView = view.findViewById(R.id.subscriptionTrayView)

        closeButton?.setOnClickListener {
            close()
        }

        // Styling and config parsing need the tray reference found just above, so this must run
        // after the findViewById calls.
        setupSubscriptionTrayView()

    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume; the manager's method is named to do nothing until the billing
        // client has been initialized.
        billingManager?.queryPurchasesIfInitialized()
    }

    override fun onStart() {

        super.onStart()

        // The dialog window exists by onStart, so the full-screen size and white background are
        // applied here rather than in onCreateDialog.
        dialog?.let { dialog ->
            dialog.window?.let { window ->
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                window.setBackgroundDrawable(ColorDrawable(Color.WHITE))
            }
        }

        // Registration in onStart is paired with unregistration in onStop, so PremiumPurchased
        // events reach this fragment only while it is started.
        EventBus.getDefault().register(this)

    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroyView() {
        // The tray and the billing manager are destroyed before super so both are released while
        // the view is still attached.
        subscriptionTrayView?.destroy()
        billingManager?.destroy()
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onCloseListener?.onClose()
        // On a cancel both onCancel and onDismiss run; clearing the listener after the first call
        // keeps the second from notifying it again.
        onCloseListener = null
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        onCloseListener?.onClose()
        onCloseListener = null
    }

    override fun onCloseTopButtonVisibilityChanged(visible: Boolean) {
        closeButton?.apply {
            if (visible) {
                visibility = View.VISIBLE
                // Starting from alpha 0 makes the button fade in over 300 ms each time it becomes
                // visible; INVISIBLE, unlike GONE, keeps its layout space when hidden.
                alpha = 0f
                animate()
                    .alpha(1f)
                    .setDuration(300)
            } else {
                visibility = View.INVISIBLE
            }
        }
    }

    override fun onNotNowClicked() {
        close()
    }

    override fun onPurchaseClicked(productId: String) {
        billingManager?.initiatePurchaseFlow(requireActivity(), productId)
    }

    override fun onRestoreClicked() {
        // Restore is handled by closing the dialog; no billing call is made here.
        close()
    }

    private fun setupSubscriptionTrayView() {

        subscriptionTrayView?.let { trayView ->

            /* Customization of the tray's look */
            trayView.setStyle { style ->

                val context = requireContext()

                val textColor1 = ContextCompat.getColor(context, R.color.upgrade_body_text_color_1)
                val textColor2 = ContextCompat.getColor(context, R.color.upgrade_body_text_color_2)
                val accentColor = ContextCompat.getColor(context, R.color.upgrade_accent_color)

                // Main container and plan containers
                style.mainContainer.setBackgroundColor(Color.TRANSPARENT)
                style.mainContainer.elevation = 0f
                setupSubscriptionTrayOptionViewStyle(style.optionViewFirst)
                setupSubscriptionTrayOptionViewStyle(style.optionViewSecond)

                // Buttons (CTA, Not Now, Restore)
                style.buttonCta.setBackgroundResource(R.drawable.upgrade_button_background)
                style.buttonCta.setTextColor(Color.WHITE)
                style.textPriceBelowCta.setTextColor(Color.parseColor("#161E3A"))
                style.textNotNow.setTextColor(textColor1)
                style.textRestore.setTextColor(accentColor)
                style.textRecurringBilling.setTextColor(textColor2)

                style.run {
                    textTermsOfService.run {
                        setTextColor(accentColor)
                        // OR-ing the underline flag keeps whatever paint flags the text already
                        // had.
                        setPaintFlags(paintFlags or Paint.UNDERLINE_TEXT_FLAG)
                    }
                    termsAndPrivacyDivider.setTextColor(accentColor)
                    textPrivacyPolicy.run {
                        setTextColor(accentColor)
                        setPaintFlags(paintFlags or Paint.UNDERLINE_TEXT_FLAG)
                    }
                }

            }

            // Parse the subscription config served by remote config (FTU or regular).
            val billingConfig = try {
                // The FTU flag chooses which remote config string is parsed. Any throwable from
                // parsing is logged and yields null, and with null the tray is never initialized,
                // so no plans are shown.
                MM_BillingConfigParser.parse(if (isFTU) RemoteConfig.subscriptionConfigFtu() else RemoteConfig.subscriptionConfig())
            } catch (t: Throwable) {
                Log.e(TAG, "Malformed JSON?", t)
                null
            }

            if (billingConfig != null) {
                trayView.initialize(
                    billingConfig,
                    Constants.TERMS_OF_SERVICE_URL,
                    Ivory_Java.ConsentHelper.GetPrivacyPolicyURL(),
                    true,
                    listener = this
                )
            }

        }

    }

    /**
     * Applies the same backgrounds, radio colors and text colors to one plan option; it is called
     * for both the first and the second option.
     */
    private fun setupSubscriptionTrayOptionViewStyle(subscriptionOptionView: SubscriptionOptionView) {

        val context = requireContext()

        val colorPalleteCtaSelected = ContextCompat.getColor(context, R.color.upgrade_plan_selected)
        val colorPalleteCtaUnselected = ContextCompat.getColor(context, R.color.upgrade_plan_unselected)
        val colorBadgeText = ContextCompat.getColor(context, R.color.black)
        val colorStrikethrough = ContextCompat.getColor(context, R.color.upgrade_body_text_color_2)

        subscriptionOptionView.setBackgroundResource(R.drawable.upgrade_plan_background)
        subscriptionOptionView.setRadioButtonColors(
            colorPalleteCtaSelected,
            colorPalleteCtaUnselected
        )

        subscriptionOptionView.setStyle { style ->
            style.textBadge.setBackgroundResource(R.drawable.upgrade_plan_badge)
            style.textBadge.setTextColor(colorBadgeText)
            // Title, price and original price share the black badge text color; only the
            // crossed-out price uses the secondary body color.
            style.textTitle.setTextColor(colorBadgeText)
            style.textPrice.setTextColor(colorBadgeText)
            style.textOriginalPrice.setTextColor(colorBadgeText)
            style.textCrossedOutPrice.setTextColor(colorStrikethrough)
        }

    }

    private fun close() {
        dismiss()
    }

    /*
     * Billing Update Listener methods and callbacks
     */

    override fun onBillingClientSetupFinished() {
        // Products are requested only once the billing client is ready.
        billingManager?.queryProductDetails(BillingClient.ProductType.SUBS, BillingConstants.getAllSubsIds(), this::handleQueryResponse)
    }

    /**
     * Responses other than OK are dropped without any feedback to the tray. The tray update is
     * posted to the main looper so the view is touched on the UI thread, whichever thread the
     * billing callback arrives on.
     */
    private fun handleQueryResponse(
        billingResult: BillingResult,
        productDetailsResult: QueryProductDetailsResult,
    ) {
        val productDetailsList = productDetailsResult.productDetailsList
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            Handler(Looper.getMainLooper()).post {
                subscriptionTrayView?.onProductsLoaded(productDetailsList)
            }
        }
    }

    override fun loadProductDetails(productIds: List<String>) {
    }

    override fun onPurchasesUpdated(
        purchases: List<Purchase>,
        isFreshPurchase: Boolean,
    ) {
        // Purchases are not handled here; they are forwarded to the InAppBilling instance along
        // with the fresh-purchase flag.
        InAppBilling.getInstance(context).onPurchasesUpdated(purchases, isFreshPurchase)
    }

    override fun onProductDetailsBind(view: SubscriptionOptionView, details: ProductDetails) {
        // no-op
    }

    override fun onNetworkErrorDuringPurchase() {
        // no-op
    }

    override fun onErrorDuringPurchase(errorCode: Int) {
        // no-op
    }

    override fun onProductSelected(productId: String) {
        // no-op
    }

    override fun onConsumeFinished(token: String?, result: Int) {
        // no-op
    }

    /**
     * EventBus calls methods named onEventMainThread on the main thread for the parameter's event
     * type; the event's content is not used.
     */
    @Suppress("UNUSED_PARAMETER")
    fun onEventMainThread(event: Events.PremiumPurchased?) {

        // An event can arrive after the fragment has been detached, when requireContext would
        // throw.
        if (!isAdded) {
            // not attached to activity
            return
        }

        // The event alone does not close the dialog; the stored subscription state must confirm
        // it.
        if (PrefUtils.isSubscribedUser(requireContext())) {
            // premium purchased, close this
            close()
        }

    }

    companion object {

        /**
         * Used both as the log tag and as the fragment tag under which show adds the dialog.
         */
        private const val TAG: String = "DialogUpgradeFragment"
        private const val ARG_IS_FTU = "ARG_IS_FTU"
        private const val ARG_PROMOTED = "ARG_PROMOTED"

        @JvmStatic
        fun newInstance(
            isFTU: Boolean = false,
            promoted: Boolean = false,
            onCloseListener: OnCloseListener? = null,
        ): UpgradeDialogFragment {
            val fragment = UpgradeDialogFragment()
            // The flags go into the arguments bundle, which the fragment manager keeps across
            // recreation, while the listener is only set on this instance.
            fragment.arguments = bundleOf(ARG_IS_FTU to isFTU, ARG_PROMOTED to promoted)
            fragment.onCloseListener = onCloseListener
            return fragment
        }

        /**
         * These explicit overloads give Java callers the shorter forms, since default parameter
         * values alone do not produce overloads for Java.
         */
        @JvmStatic
        fun newInstance(): UpgradeDialogFragment {
            return newInstance(false, false, null)
        }

        @JvmStatic
        fun newInstance(isFTU: Boolean): UpgradeDialogFragment {
            return newInstance(isFTU, false, null)
        }

        @JvmStatic
        fun newInstance(isFTU: Boolean, promoted: Boolean): UpgradeDialogFragment {
            return newInstance(isFTU, promoted, null)
        }

        @JvmStatic
        fun show(activity: FragmentActivity, upgradeDialog: UpgradeDialogFragment) {
            // commitAllowingStateLoss lets the dialog be added even after the activity has saved
            // its state, at the cost that this addition can be lost if that state is later
            // restored.
            activity.supportFragmentManager
                .beginTransaction()
                .add(upgradeDialog, TAG)
                .commitAllowingStateLoss()
        }

    }

}
