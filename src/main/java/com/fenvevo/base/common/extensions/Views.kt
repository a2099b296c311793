package com.fenvevo.base.common.extensions

import android.content.res.Resources
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.PopupWindow
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.R
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.widget.PopupWindowCompat
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBinding
import com.fenvevo.base.common.util.ThemeUtils
import com.fenvevo.designlib.circuitui.components.StackOfToastsLayout
import com.fenvevo.designlib.circuitui.components.SumUpHeaderBar
import com.fenvevo.designlib.circuitui.components.SumUpToastConfig
import com.fenvevo.designlib.circuitui.models.SumUpNotificationToastStyle

/**
 * Adds the given values to the current padding of the [View]
 */
fun View.addPaddingOpt(
    left: Int = 0,
    top: Int = 0,
    right: Int = 0,
    bottom: Int = 0,
) {
    // Values are added to the current padding, so repeated calls accumulate and negative values
    // shrink it.
    setPadding(
        paddingLeft + left,
        paddingTop + top,
        paddingRight + right,
        paddingBottom + bottom,
    )
}

inline fun StackOfToastsLayout.displayToast(
    @StringRes description: Int,
    style: SumUpNotificationToastStyle = SumUpNotificationToastStyle.Confirm,
    dismissibleByUser: Boolean = true,
) = submitNotification(
    toastConfig = SumUpToastConfig(
        style = style,
        description = context.getString(description),
        dismissibleByUser = dismissibleByUser,
    ),
)

/**
 * Sets the [View] visibility to [GONE]
 */
fun View.gone() {
    visibility = View.GONE
}

/**
 * Hides the soft keyboard for the window of this view
 */
fun View.hideKeyboard() {
    ContextCompat.getSystemService(
        context,
        InputMethodManager::class.java
    )?.hideSoftInputFromWindow(windowToken, 0)
}

/**
 * Makes taps on this group that no child consumes dismiss the keyboard and pull focus away from
 * the focused input.
 */
fun ViewGroup.hideKeyboardWhenTappingOn() {
    isClickable = true
    // Without focusability in touch mode, requestFocus below would fail and the previous field
    // would keep focus.
    isFocusableInTouchMode = true

    setOnTouchListener { view, event ->
        if (event.action == MotionEvent.ACTION_DOWN) {
            view.hideKeyboard()
            requestFocus()
        }

        // Returning true consumes the whole gesture, so click listeners on the group itself never
        // fire.
        true
    }
}

/**
 * Sets the [View] visibility to [INVISIBLE]
 */
fun View.invisible() {
    visibility = View.INVISIBLE
}

/**
 * Returns true only if dialog is showing at moment and is not being closed at moment
 */
fun DialogFragment?.isShowing(): Boolean {
    // A null fragment or a fragment without a dialog counts as not showing.
    return this?.dialog?.let { dialog ->
        dialog.isShowing && isRemoving.not()
    } ?: false
}

/**
 * Calls [action] for every descendant view that is not a [ViewGroup], descending into nested view groups.
 */
fun ViewGroup.iterateRecursively(action: (view: View) -> Unit) {
    // Only leaf views reach action; nested groups are descended into, never passed themselves.
    for (i in 0 until childCount) {
        when (val view = getChildAt(i)) {
            is ViewGroup -> view.iterateRecursively(action)
            else -> action(view)
        }
    }
}

/**
 * If the icon doesn't exist/button isn't valid, nothing would happen.
 * If the icon exists, it sets the tint for the icon to be colorPrimary
 */
fun SumUpHeaderBar.setPrimaryColorTintedIcon(@DrawableRes icon: Int) {
    // An unresolvable drawable leaves the current action icon unchanged; getDrawable throws for it.
    val drawable = try {
        AppCompatResources.getDrawable(context, icon)
    } catch (e: Resources.NotFoundException) {
        null
    }
    drawable?.let { iconDrawable ->
        val primaryColoredIcon = DrawableCompat.wrap(iconDrawable).apply {
            DrawableCompat.setTint(
                this,
                ThemeUtils.getColorFromThemeAttribute(R.attr.colorPrimary, context),
            )
        }
        actionIcon = primaryColoredIcon
    }
}

/**
 * Set [text] in [TextView].
 *
 * If [text] is null or blank TextView visibility will be set to [GONE]
 */
fun TextView.setTextOrGone(text: String?) {
    // Whitespace-only text also hides the view, and the previous text stays set.
    if (text.isNullOrBlank()) {
        gone()
    } else {
        this.text = text
        visible()
    }
}

/**
 * Show popup menu relative to clicked [View] using ViewBinding generated classes
 *
 * @param bindingInflater usually provided as ViewBinding::inflate method reference
 * @param onInflate is called after the layout is inflated and measured,
 * so binding can be customized before the popup is shown.
 * @param onClick handler for popup menu item click.
 * Item view id will go as [View.getId] of given view instance
 */
fun <T : ViewBinding> View.showPopupMenu(
    bindingInflater: (LayoutInflater) -> T,
    onInflate: (T) -> Unit = {},
    onClick: (view: View) -> Unit,
) {
    val inflater = LayoutInflater.from(context)

    val binding = bindingInflater(inflater)

    // Measured up front so measuredHeight exists before the popup is built; onInflate runs after
    // this, so its changes do not affect the height.
    binding.root.measure(
        WRAP_CONTENT,
        WRAP_CONTENT,
    )

    val popup = PopupWindow(
        binding.root,
        WRAP_CONTENT,
        WRAP_CONTENT,
        true,
    ).apply {
        width = WRAP_CONTENT
        height = binding.root.measuredHeight
        elevation = 15f
    }

    (binding.root as ViewGroup).iterateRecursively { item ->
        item.setOnClickListener { clicked ->
            onClick(clicked)
            popup.dismiss()
        }
    }

    // Let custom code manipulate the view
    onInflate(binding)

    // Show the popup window below the given anchor view
    PopupWindowCompat.showAsDropDown(
        popup,
        this,
        0,
        0,
        Gravity.START or Gravity.CENTER_VERTICAL,
    )
    PopupWindowCompat.setWindowLayoutType(
        popup,
        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
    )
}

/**
 * Sets the [View] visibility to [VISIBLE]
 */
fun View.visible() {
    visibility = View.VISIBLE
}

/**
 * Sets the [View] visibility to [VISIBLE], [INVISIBLE] or [GONE]
 *
 * @param isVisible single parameter that define whether the view must be visible or invisible
 * @param hideCompletely when the view is not visible, use [GONE] instead of [INVISIBLE]
 */
fun View.visible(
    isVisible: Boolean,
    hideCompletely: Boolean = false,
) {
    // hideCompletely only matters when isVisible is false.
    visibility = if (isVisible) {
        View.VISIBLE
    } else {
        if (hideCompletely) View.GONE else View.INVISIBLE
    }
}
