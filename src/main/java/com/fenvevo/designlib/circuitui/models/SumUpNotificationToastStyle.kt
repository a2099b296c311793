package com.fenvevo.designlib.circuitui.models

/**
 * Kinds of notification toast.
 */
enum class SumUpNotificationToastStyle {
    Confirm,
}
