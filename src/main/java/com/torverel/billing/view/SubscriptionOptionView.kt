package com.torverel.billing.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Checkable
import android.widget.FrameLayout
import com.torverel.billing.R
import com.torverel.billing.databinding.MmBillingSubscriptionOptionViewBinding

class SubscriptionOptionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr), Checkable {

    private var isChecked = false
    private var _binding: MmBillingSubscriptionOptionViewBinding? = null
    /**
     * lazy reads _binding once and caches it, so any setter called before inflate() throws, and a
     * later inflate() does not change what binding returns.
     */
    private val binding by lazy { _binding!! }

    /**
     * Children are created only after XML inflation finishes; a view built in code must call
     * inflate() itself before any setter.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        inflate()
    }

    fun inflate() {
        val newBinding = MmBillingSubscriptionOptionViewBinding.inflate(LayoutInflater.from(context), this)
        newBinding.mainContentContainer.setBackgroundResource(R.drawable.mm_billing_subscription_option_background)
        _binding = newBinding
    }

    /**
     * Keeps the radio button and the container's selected state in step with isChecked.
     */
    override fun setChecked(checked: Boolean) {
        isChecked = checked
        binding.radioButton.isChecked = isChecked
        binding.mainContentContainer.isSelected = isChecked
    }

    override fun isChecked(): Boolean {
        return isChecked
    }

    override fun toggle() {
        isChecked = !isChecked
        setChecked(isChecked)
    }

    // Set the title (e.g., plan name)
    fun setTitle(title: String) {
        binding.textTitle.text = title
    }

    // Set the price (e.g., discounted or full price)
    fun setPrice(price: String) {
        binding.textPrice.text = price
    }

    // Set the badge text (e.g., "Best Deal")
    fun setBadgeText(badgeText: String) {
        binding.textBadge.text = badgeText
        binding.textBadge.visibility = View.VISIBLE // Make badge visible when set
    }

    // Hide the badge
    fun hideBadge() {
        binding.textBadge.visibility = View.GONE
    }

    // Set the crossed-out price
    fun setCrossedOutPrice(crossedOutPrice: String) {
        binding.textCrossedOutPrice.text = crossedOutPrice
        // OR keeps the existing paint flags and adds strikethrough, so repeat calls change
        // nothing.
        binding.textCrossedOutPrice.paintFlags =
            binding.textCrossedOutPrice.paintFlags or android.graphics.Paint.STRIKE_THRU_TEXT_FLAG
        binding.textCrossedOutPrice.visibility = View.VISIBLE
        adjustTitleMargin()
    }

    // Set the original price
    fun setOriginalPrice(originalPrice: String) {
        binding.textOriginalPrice.text = originalPrice
        binding.textOriginalPrice.visibility = View.VISIBLE
        adjustTitleMargin()
    }

    // Apply the title bottom margin used when an extra price line is shown
    private fun adjustTitleMargin() {
        val params = binding.textTitle.layoutParams as MarginLayoutParams
        // Both price setters apply this same fixed margin, so calling either or both leaves one
        // result.
        params.bottomMargin = context.resources.getDimensionPixelSize(R.dimen.mm_billing_option_title_with_crossed_price)
        binding.textTitle.layoutParams = params
    }


    fun setStyle(applyStyle: (MmBillingSubscriptionOptionViewBinding) -> Unit) {
        applyStyle(binding)
    }

    /**
     * Background setters paint the inner container, not this FrameLayout, replacing the drawable
     * set in inflate(). A background from XML arrives from the base constructor, before the
     * children exist, and paints this FrameLayout.
     */
    override fun setBackgroundColor(color: Int) {
        binding.mainContentContainer.setBackgroundColor(color)
    }

    override fun setBackgroundResource(resid: Int) {
        binding.mainContentContainer.setBackgroundResource(resid)
    }

    override fun setBackground(background: Drawable?) {
        val current = _binding ?: return super.setBackground(background)
        current.mainContentContainer.background = background
    }

    override fun setBackgroundDrawable(background: Drawable?) {
        @Suppress("DEPRECATION")
        val current = _binding ?: return super.setBackgroundDrawable(background)
        @Suppress("DEPRECATION")
        current.mainContentContainer.setBackgroundDrawable(background)
    }

    // Configure RadioButton tint for the checked and unchecked states
    fun setRadioButtonColors(colorChecked: Int, colorUnchecked: Int) {
        // Colors pair with states by index; -state_checked matches only when unchecked.
        val states = arrayOf(
            intArrayOf(-android.R.attr.state_checked), // unchecked
            intArrayOf(android.R.attr.state_checked)   // checked
        )
        val colors = intArrayOf(colorUnchecked, colorChecked)

        val colorStateList = ColorStateList(states, colors)
        binding.radioButton.supportButtonTintList = colorStateList
    }
}
