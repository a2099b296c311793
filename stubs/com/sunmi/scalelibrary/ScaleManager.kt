/*
 * Stand-in for the point-of-sale device's scale service, which only the device has. In place of
 * the physical load it takes [load], the grams placed on it; each reading is computed from that
 * load, the zero point and the tare, and goes to the registered callback.
 */
package com.sunmi.scalelibrary

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.RemoteException
import com.sunmi.electronicscaleservice.ScaleCallback

class ScaleManager private constructor() {
    interface ScaleServiceConnection {
        fun onServiceConnected()

        fun onServiceDisconnect()
    }

    private var callback: ScaleCallback? = null
    private var zeroPoint = 0
    private var tare = 0

    /** Grams placed on the scale. */
    var load = 0
        set(value) {
            field = value
            send()
        }

    /** Like a bound service, the connection hears of it on the main thread after this returns. */
    fun connectService(connection: ScaleServiceConnection) {
        Handler(Looper.getMainLooper()).post { connection.onServiceConnected() }
    }

    @Throws(RemoteException::class)
    fun getData(callback: ScaleCallback) {
        this.callback = callback
        send()
    }

    @Throws(RemoteException::class)
    fun cancelGetData() {
        callback = null
    }

    @Throws(RemoteException::class)
    fun zero() {
        zeroPoint = load
        send()
    }

    @Throws(RemoteException::class)
    fun digitalTare(grams: Int) {
        tare = grams
        send()
    }

    private fun send() {
        val weight = load - zeroPoint - tare
        callback?.getData(weight, tare, if (weight < 0) STATUS_UNDERLOAD else STATUS_STABLE)
    }

    companion object {
        const val STATUS_STABLE = 1
        const val STATUS_UNDERLOAD = 2

        private val instance = ScaleManager()

        @JvmStatic
        fun getInstance(context: Context) = instance
    }
}
