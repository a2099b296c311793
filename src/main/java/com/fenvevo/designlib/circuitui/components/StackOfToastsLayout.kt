package com.fenvevo.designlib.circuitui.components

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A vertical stack of toasts, newest last.
 */
class StackOfToastsLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
    }

    /**
     * Adds a toast that shows the description of [toastConfig]. A toast that is dismissible by the
     * user is removed when tapped.
     */
    fun submitNotification(toastConfig: SumUpToastConfig) {
        val toast = TextView(context).apply {
            text = toastConfig.description
        }
        if (toastConfig.dismissibleByUser) {
            toast.setOnClickListener { removeView(it) }
        }
        addView(toast)
    }
}
