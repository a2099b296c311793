package com.fenvevo.designlib.circuitui.components

import com.fenvevo.designlib.circuitui.models.SumUpNotificationToastStyle

/**
 * What one toast of a [StackOfToastsLayout] shows, and whether a tap dismisses it.
 */
data class SumUpToastConfig(
    val style: SumUpNotificationToastStyle,
    val description: String,
    val dismissibleByUser: Boolean,
)
