/*
 * Stand-in for the point-of-sale device's built-in printer service, which only the device has.
 * Binding hands a service to the callback as a bound service would; the service prints nothing
 * and records each command it receives, in order, in [SunmiPrinterService.commands].
 */
package com.sunmi.peripheral.printer

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.os.RemoteException

class InnerPrinterException(message: String) : Exception(message)

/** Result callback of a print command; the stand-in never calls it. */
abstract class InnerResultCallback

abstract class InnerPrinterCallback {
    protected abstract fun onConnected(service: SunmiPrinterService)

    protected abstract fun onDisconnected()

    internal fun connect(service: SunmiPrinterService) = onConnected(service)
}

class InnerPrinterManager private constructor() {
    val service = SunmiPrinterService()

    /** Like a bound service, the callback gets the service on the main thread after this returns. */
    @Throws(InnerPrinterException::class)
    fun bindService(context: Context, callback: InnerPrinterCallback): Boolean {
        Handler(Looper.getMainLooper()).post { callback.connect(service) }
        return true
    }

    companion object {
        private val instance = InnerPrinterManager()

        @JvmStatic
        fun getInstance() = instance
    }
}

class SunmiPrinterService {
    val commands: MutableList<String> = mutableListOf()

    @Throws(RemoteException::class)
    fun printBitmap(bitmap: Bitmap, callback: InnerResultCallback?) {
        commands += "printBitmap ${bitmap.width}x${bitmap.height}"
    }

    @Throws(RemoteException::class)
    fun lineWrap(lines: Int, callback: InnerResultCallback?) {
        commands += "lineWrap $lines"
    }

    @Throws(RemoteException::class)
    fun cutPaper(callback: InnerResultCallback?) {
        commands += "cutPaper"
    }

    @Throws(RemoteException::class)
    fun commitPrinterBuffer() {
        commands += "commitPrinterBuffer"
    }

    @Throws(RemoteException::class)
    fun clearBuffer() {
        commands += "clearBuffer"
    }

    @Throws(RemoteException::class)
    fun openDrawer(callback: InnerResultCallback?) {
        commands += "openDrawer"
    }
}
