/*
 * Stand-in for the point-of-sale device's scale service callback, which only the device has.
 * See com.sunmi.scalelibrary.ScaleManager.
 */
package com.sunmi.electronicscaleservice

import android.os.RemoteException

interface ScaleCallback {
    /** One reading: net weight and tare in grams, and the scale's status. */
    @Throws(RemoteException::class)
    fun getData(weight: Int, tare: Int, status: Int)

    abstract class Stub : ScaleCallback
}
