package com.fenvevo.base.common.util

import android.content.Context
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat

object ThemeUtils {

    /**
     * Returns the colour that the theme of [context] gives [attr], whether the theme holds a colour
     * or a colour resource.
     */
    @ColorInt
    fun getColorFromThemeAttribute(@AttrRes attr: Int, context: Context): Int {
        val value = TypedValue()
        context.theme.resolveAttribute(attr, value, true)
        return if (value.resourceId != 0) ContextCompat.getColor(context, value.resourceId) else value.data
    }
}
