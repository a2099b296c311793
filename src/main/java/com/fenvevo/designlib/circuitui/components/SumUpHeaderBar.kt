package com.fenvevo.designlib.circuitui.components

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView

/**
 * A header bar that shows an action icon.
 */
class SumUpHeaderBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    private val actionView = ImageView(context).also { addView(it) }

    /** The icon of the header bar's action. */
    var actionIcon: Drawable?
        get() = actionView.drawable
        set(value) = actionView.setImageDrawable(value)
}
