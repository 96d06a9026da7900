/*
 * Shows a dialog that asks the user to rate the app, with an optional icon, title, message, rate
 * and support button labels, and colors. Every setting is optional: the Builder or newInstance
 * writes each non-null value into the fragment's arguments Bundle, and onCreate copies back only
 * the keys that are present, leaving the rest null. onViewCreated then applies those fields to the
 * inflated binding, filling gaps from string resources, the primary text color, a default color or
 * the theme accent, while onStart sizes the window and paints its rounded background. The two
 * button callbacks are set on the instance rather than in the Bundle, and each button runs its
 * callback (if any) before dismissing the dialog.
 */
package io.torverel.app.review

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.fragment.app.DialogFragment
import io.torverel.app.review.databinding.MmRatingPromptBinding
import io.torverel.commons.android.MM_UiUtils

class MM_RatingPrompt : DialogFragment() {

    /**
     * Holds the inflated views only between onCreateView and onDestroyView; it is null outside
     * that span, so every use goes through a safe call.
     */
    private var binding: MmRatingPromptBinding? = null

    /**
     * Text and icon settings read from the arguments in onCreate; null means "not supplied", and
     * onViewCreated then keeps the layout's own value or uses a fallback.
     */
    private var appName: String? = null
    private var appIcon: Int? = null
    private var title: String? = null
    private var message: String? = null
    private var rateButtonLabel: String? = null
    private var contactSupportButtonLabel: String? = null

    /**
     * Color settings, also filled in onCreate; most are optional overrides that onViewCreated
     * resolves through a fallback chain, while backgroundColor is used by onStart.
     */
    private var backgroundColor: Int? = null
    private var primaryTextColor: Int? = null
    private var titleTextColor: Int? = null
    private var messageTextColor: Int? = null
    private var closeButtonColor: Int? = null
    private var rateButtonBackgroundColor: Int? = null
    private var rateButtonBackgroundResource: Int? = null
    private var rateButtonTextColor: Int? = null
    private var contactSupportTextColor: Int? = null

    /**
     * Set directly by newInstance and not stored in the arguments Bundle, so a fragment the system
     * re-creates from its arguments starts with both callbacks unset.
     */
    var rateAppButtonCallback: RateAppButtonCallback? = null
    var contactSupportButtonCallback: ContactSupportButtonCallback? = null

    /**
     * Single-method listener for the rate button, run just before the dialog is dismissed.
     */
    interface RateAppButtonCallback {
        fun invoke()
    }

    /**
     * Single-method listener for the support button, run just before the dialog is dismissed.
     */
    interface ContactSupportButtonCallback {
        fun invoke()
    }

    /**
     * Collects the same options as newInstance; each setter returns the builder through apply, so
     * calls can be chained, for example Builder().appName("Foo").title("Rate us").build(). As a
     * data class it also gets equals, copy and component functions over all seventeen fields. The
     * setters take non-null values, so a field can be set back to null only through the
     * constructor or copy.
     */
    data class Builder(
        internal var appName: String? = null,
        @DrawableRes internal var appIcon: Int? = null,
        internal var title: String? = null,
        internal var message: String? = null,
        internal var rateButtonLabel: String? = null,
        internal var contactSupportButtonLabel: String? = null,
        @ColorInt internal var backgroundColor: Int? = null,
        @ColorInt internal var primaryTextColor: Int? = null,
        @ColorInt internal var titleTextColor: Int? = null,
        @ColorInt internal var messageTextColor: Int? = null,
        @ColorInt internal var closeButtonColor: Int? = null,
        @ColorInt internal var rateButtonBackgroundColor: Int? = null,
        @DrawableRes internal var rateButtonBackgroundResource: Int? = null,
        @ColorInt internal var rateButtonTextColor: Int? = null,
        @ColorInt internal var contactSupportTextColor: Int? = null,
        internal var rateAppButtonCallback: RateAppButtonCallback? = null,
        internal var contactSupportButtonCallback: ContactSupportButtonCallback? = null
    ) {
        fun appName(appName: String) = apply { this.appName = appName }
        fun appIcon(@DrawableRes appIcon: Int) = apply { this.appIcon = appIcon }
        fun title(title: String) = apply { this.title = title }
        fun message(message: String) = apply { this.message = message }
        fun rateButtonLabel(rateButtonLabel: String) = apply { this.rateButtonLabel = rateButtonLabel }
        fun contactSupportButtonLabel(contactSupportButtonLabel: String) = apply { this.contactSupportButtonLabel = contactSupportButtonLabel }
        fun backgroundColor(@ColorInt backgroundColor: Int) = apply { this.backgroundColor = backgroundColor }
        fun primaryTextColor(@ColorInt primaryTextColor: Int) = apply { this.primaryTextColor = primaryTextColor }
        fun titleTextColor(@ColorInt titleTextColor: Int) = apply { this.titleTextColor = titleTextColor }
        fun messageTextColor(@ColorInt messageTextColor: Int) = apply { this.messageTextColor = messageTextColor }
        fun closeButtonColor(@ColorInt closeButtonColor: Int) = apply { this.closeButtonColor = closeButtonColor }
        fun rateButtonBackgroundColor(@ColorInt rateButtonBackgroundColor: Int) = apply { this.rateButtonBackgroundColor = rateButtonBackgroundColor }
        fun rateButtonBackgroundResource(@DrawableRes rateButtonBackgroundResource: Int) = apply { this.rateButtonBackgroundResource = rateButtonBackgroundResource }
        fun rateButtonTextColor(@ColorInt rateButtonTextColor: Int) = apply { this.rateButtonTextColor = rateButtonTextColor }
        fun contactSupportTextColor(@ColorInt contactSupportTextColor: Int) = apply { this.contactSupportTextColor = contactSupportTextColor }
        fun rateAppButtonCallback(rateAppButtonCallback: RateAppButtonCallback) = apply { this.rateAppButtonCallback = rateAppButtonCallback }
        fun contactSupportButtonCallback(contactSupportButtonCallback: ContactSupportButtonCallback) = apply { this.contactSupportButtonCallback = contactSupportButtonCallback }
        /**
         * Passes every field to newInstance unchanged, so null fields become absent keys in the
         * arguments exactly as if newInstance had been called directly.
         */
        fun build(): MM_RatingPrompt {
            return newInstance(
                appName = this.appName,
                appIcon = this.appIcon,
                title = this.title,
                message = this.message,
                rateButtonLabel = this.rateButtonLabel,
                contactSupportButtonLabel = this.contactSupportButtonLabel,
                backgroundColor = this.backgroundColor,
                primaryTextColor = this.primaryTextColor,
                titleTextColor = this.titleTextColor,
                messageTextColor = this.messageTextColor,
                closeButtonColor = this.closeButtonColor,
                rateButtonBackgroundColor = this.rateButtonBackgroundColor,
                rateButtonBackgroundResource = this.rateButtonBackgroundResource,
                rateButtonTextColor = this.rateButtonTextColor,
                contactSupportTextColor = this.contactSupportTextColor,
                rateAppButtonCallback = this.rateAppButtonCallback,
                contactSupportButtonCallback = this.contactSupportButtonCallback,
            )
        }
    }

    companion object {
        /**
         * Builds the fragment and stores the options in its arguments so the framework can hand
         * them back after re-creation. A key is written only when its value is non-null. This
         * matters for the Int options: Bundle.getInt returns 0 for a missing key, so onCreate
         * checks containsKey to tell "not supplied" apart from a real value of 0.
         */
        fun newInstance(
            appName: String? = null,
            @DrawableRes appIcon: Int? = null,
            title: String? = null,
            message: String? = null,
            rateButtonLabel: String? = null,
            contactSupportButtonLabel: String? = null,
            @ColorInt backgroundColor: Int? = null,
            @ColorInt primaryTextColor: Int? = null,
            @ColorInt titleTextColor: Int? = null,
            @ColorInt messageTextColor: Int? = null,
            @ColorInt closeButtonColor: Int? = null,
            @ColorInt rateButtonBackgroundColor: Int? = null,
            @DrawableRes rateButtonBackgroundResource: Int? = null,
            @ColorInt rateButtonTextColor: Int? = null,
            @ColorInt contactSupportTextColor: Int? = null,
            rateAppButtonCallback: RateAppButtonCallback? = null,
            contactSupportButtonCallback: ContactSupportButtonCallback? = null,
        ): MM_RatingPrompt {
            return MM_RatingPrompt().apply {
                arguments = Bundle().apply {
                    if (appName != null) {
                        putString(Arguments.APP_NAME.key, appName)
                    }
                    if (appIcon != null) {
                        putInt(Arguments.APP_ICON.key, appIcon)
                    }
                    if (title != null) {
                        putString(Arguments.TITLE_TEXT.key, title)
                    }
                    if (message != null) {
                        putString(Arguments.MESSAGE_TEXT.key, message)
                    }
                    if (rateButtonLabel != null) {
                        putString(Arguments.RATE_BUTTON_TEXT.key, rateButtonLabel)
                    }
                    if (contactSupportButtonLabel != null) {
                        putString(Arguments.CONTACT_SUPPORT_BUTTON_TEXT.key, contactSupportButtonLabel)
                    }
                    if (backgroundColor != null) {
                        putInt(Arguments.BACKGROUND_COLOR.key, backgroundColor)
                    }
                    if (primaryTextColor != null) {
                        putInt(Arguments.PRIMARY_TEXT_COLOR.key, primaryTextColor)
                    }
                    if (titleTextColor != null) {
                        putInt(Arguments.TITLE_TEXT_COLOR.key, titleTextColor)
                    }
                    if (messageTextColor != null) {
                        putInt(Arguments.MESSAGE_TEXT_COLOR.key, messageTextColor)
                    }
                    if (closeButtonColor != null) {
                        putInt(Arguments.CLOSE_BUTTON_COLOR.key, closeButtonColor)
                    }
                    if (rateButtonBackgroundColor != null) {
                        putInt(Arguments.RATE_BUTTON_BACKGROUND_COLOR.key, rateButtonBackgroundColor)
                    }
                    if (rateButtonBackgroundResource != null) {
                        putInt(Arguments.RATE_BUTTON_BACKGROUND_RESOURCE.key, rateButtonBackgroundResource)
                    }
                    if (rateButtonTextColor != null) {
                        putInt(Arguments.RATE_BUTTON_TEXT_COLOR.key, rateButtonTextColor)
                    }
                    if (contactSupportTextColor != null) {
                        putInt(Arguments.CONTACT_SUPPORT_BUTTON_TEXT_COLOR.key, contactSupportTextColor)
                    }
                }
                // The callbacks are objects, not Bundle values, so they are assigned to the
                // instance fields after the arguments are built.
                this.rateAppButtonCallback = rateAppButtonCallback
                this.contactSupportButtonCallback = contactSupportButtonCallback
            }
        }

        /**
         * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them;
         * both sides use the same entry for each option, so changing a key string changes both at
         * once.
         */
        private enum class Arguments(val key: String) {
            APP_NAME("APP_NAME"),
            APP_ICON("APP_ICON"),
            TITLE_TEXT("TITLE_TEXT"),
            MESSAGE_TEXT("MESSAGE_TEXT"),
            RATE_BUTTON_TEXT("RATE_BUTTON_TEXT"),
            CONTACT_SUPPORT_BUTTON_TEXT("CONTACT_SUPPORT_BUTTON_TEXT"),
            BACKGROUND_COLOR("BACKGROUND_COLOR"),
            PRIMARY_TEXT_COLOR("PRIMARY_TEXT_COLOR"),
            TITLE_TEXT_COLOR("TITLE_TEXT_COLOR"),
            MESSAGE_TEXT_COLOR("MESSAGE_TEXT_COLOR"),
            CLOSE_BUTTON_COLOR("CLOSE_BUTTON_COLOR"),
            RATE_BUTTON_BACKGROUND_COLOR("RATE_BUTTON_BACKGROUND_COLOR"),
            RATE_BUTTON_BACKGROUND_RESOURCE("RATE_BUTTON_BACKGROUND_RESOURCE"),
            RATE_BUTTON_TEXT_COLOR("RATE_BUTTON_TEXT_COLOR"),
            CONTACT_SUPPORT_BUTTON_TEXT_COLOR("CONTACT_SUPPORT_BUTTON_TEXT_COLOR")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Each option is copied only when its key exists, so a field left out by the caller stays
        // null instead of picking up 0 or a null String from the getters.
        arguments?.run {

            if (containsKey(Arguments.APP_NAME.key)) {
                appName = getString(Arguments.APP_NAME.key)
            }

            if (containsKey(Arguments.APP_ICON.key)) {
                appIcon = getInt(Arguments.APP_ICON.key)
            }

            if (containsKey(Arguments.TITLE_TEXT.key)) {
                title = getString(Arguments.TITLE_TEXT.key)
            }

            if (containsKey(Arguments.MESSAGE_TEXT.key)) {
                message = getString(Arguments.MESSAGE_TEXT.key)
            }

            if (containsKey(Arguments.RATE_BUTTON_TEXT.key)) {
                rateButtonLabel = getString(Arguments.RATE_BUTTON_TEXT.key)
            }

            if (containsKey(Arguments.CONTACT_SUPPORT_BUTTON_TEXT.key)) {
                contactSupportButtonLabel = getString(Arguments.CONTACT_SUPPORT_BUTTON_TEXT.key)
            }

            if (containsKey(Arguments.BACKGROUND_COLOR.key)) {
                backgroundColor = getInt(Arguments.BACKGROUND_COLOR.key)
            }

            if (containsKey(Arguments.PRIMARY_TEXT_COLOR.key)) {
                primaryTextColor = getInt(Arguments.PRIMARY_TEXT_COLOR.key)
            }

            if (containsKey(Arguments.TITLE_TEXT_COLOR.key)) {
                titleTextColor = getInt(Arguments.TITLE_TEXT_COLOR.key)
            }

            if (containsKey(Arguments.MESSAGE_TEXT_COLOR.key)) {
                messageTextColor = getInt(Arguments.MESSAGE_TEXT_COLOR.key)
            }

            if (containsKey(Arguments.CLOSE_BUTTON_COLOR.key)) {
                closeButtonColor = getInt(Arguments.CLOSE_BUTTON_COLOR.key)
            }

            if (containsKey(Arguments.RATE_BUTTON_BACKGROUND_COLOR.key)) {
                rateButtonBackgroundColor = getInt(Arguments.RATE_BUTTON_BACKGROUND_COLOR.key)
            }

            if (containsKey(Arguments.RATE_BUTTON_BACKGROUND_RESOURCE.key)) {
                rateButtonBackgroundResource = getInt(Arguments.RATE_BUTTON_BACKGROUND_RESOURCE.key)
            }

            if (containsKey(Arguments.RATE_BUTTON_TEXT_COLOR.key)) {
                rateButtonTextColor = getInt(Arguments.RATE_BUTTON_TEXT_COLOR.key)
            }

            if (containsKey(Arguments.CONTACT_SUPPORT_BUTTON_TEXT_COLOR.key)) {
                contactSupportTextColor = getInt(Arguments.CONTACT_SUPPORT_BUTTON_TEXT_COLOR.key)
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // Runs on every start, after the dialog exists; a null dialog or window skips sizing. The
        // width is fixed at 340dp converted to pixels while the height wraps the content. The
        // rounded-rectangle drawable is tinted with backgroundColor, falling back to white when
        // none was given.
        dialog?.window?.run {

            val displayWidth = MM_UiUtils.dpToPx(requireContext(), 340f)

            setLayout(displayWidth, WindowManager.LayoutParams.WRAP_CONTENT)
            setBackgroundDrawable(
                MM_UiUtils.getColoredDrawable(
                    requireContext(),
                    R.drawable.mm_rounded_rectangle_12dp,
                    backgroundColor ?: Color.WHITE
                )
            )
        }
    }

    /**
     * requestFeature has to be called before the dialog's content view is set, so it runs here,
     * right after the base class creates the dialog and before the fragment's view is attached;
     * this removes the title bar.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            window?.requestFeature(Window.FEATURE_NO_TITLE)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the dialog attaches the returned root view itself.
        binding = MmRatingPromptBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the binding is released here, and later uses of
        // binding see null.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.run {

            // Inside binding.run the names appIcon, title and message refer to the binding's
            // views, so the fragment's own fields of the same name have to be reached through
            // this@MM_RatingPrompt.
            this@MM_RatingPrompt.appIcon?.let {
                appIcon.setImageResource(it)
            }

            // A non-empty appName fills the title and message from formatted string resources; an
            // explicit title or message below then overrides that text. For example, with appName
            // "Foo" and title "Rate us", the title reads "Rate us" and the message is the
            // formatted resource containing "Foo". Empty strings count as unset throughout, so
            // passing "" keeps the layout text.
            if (!appName.isNullOrEmpty()) {
                title.text = getString(R.string.mm_rating_prompt_title, appName)
                message.text = getString(R.string.mm_rating_prompt_message, appName)
            }

            if (!this@MM_RatingPrompt.title.isNullOrEmpty()) {
                title.text = this@MM_RatingPrompt.title
            }

            if (!this@MM_RatingPrompt.message.isNullOrEmpty()) {
                message.text = this@MM_RatingPrompt.message
            }

            if (!rateButtonLabel.isNullOrEmpty()) {
                buttonRate.text = rateButtonLabel
            }

            if (!contactSupportButtonLabel.isNullOrEmpty()) {
                buttonSupport.text = contactSupportButtonLabel
            }

            // Fallback used when neither a specific color nor primaryTextColor was given.
            val defaultColor = resources.getColor(R.color.mm_text_primary)

            // Close icon, title and message each resolve their color as specific, then primary,
            // then default; for example, with only primaryTextColor set to red, all three become
            // red, and with titleTextColor set to blue as well, only the title turns blue.
            MM_UiUtils.tintImageView(
                buttonClose,
                closeButtonColor ?: primaryTextColor ?: defaultColor
            )

            title.setTextColor(titleTextColor ?: primaryTextColor ?: defaultColor)

            message.setTextColor(messageTextColor ?: primaryTextColor ?: defaultColor)

            // With no rateButtonTextColor, the button keeps whatever text color the layout gives
            // it; the same holds for the support button below.
            rateButtonTextColor?.let {
                buttonRate.setTextColor(it)
            }

            // A background resource wins over a background color. Without either, the pill
            // drawable is tinted with the theme accent, so setting both the resource and the color
            // leaves the color unused.
            rateButtonBackgroundResource?.let {
                buttonRate.setBackgroundResource(it)
            } ?: run {
                buttonRate.background = MM_UiUtils.getColoredDrawable(
                    buttonRate.context,
                    R.drawable.mm_pill,
                    rateButtonBackgroundColor ?: accentColorFromAttribute(view.context)
                )
            }

            contactSupportTextColor?.let {
                buttonSupport.setTextColor(it)
            }

            // Each button dismisses the dialog; rate and support first run their callback if one
            // is set, so a missing callback still closes the dialog.
            buttonClose.setOnClickListener {
                close()
            }

            buttonRate.setOnClickListener {
                rateAppButtonCallback?.invoke()
                close()
            }

            buttonSupport.setOnClickListener {
                contactSupportButtonCallback?.invoke()
                close()
            }
        }
    }

    /**
     * dismissAllowingStateLoss does not throw when the host has already saved its state, which can
     * happen if a click arrives late in the lifecycle.
     */
    private fun close() {
        dismissAllowingStateLoss()
    }

    /**
     * Reads colorAccent through a TypedArray; getColor falls back to 0, a fully transparent color,
     * when the attribute cannot be resolved. The array is recycled before returning, since
     * TypedArray instances are pooled and have to be given back after use.
     */
    private fun accentColorFromAttribute(context: Context): Int {
        val typedValue = TypedValue()
        val array = context.obtainStyledAttributes(typedValue.data, intArrayOf(R.attr.colorAccent))
        val color = array.getColor(0, 0)
        array.recycle()
        return color
    }
}
