package com.fenritec.app

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import java.util.concurrent.CountDownLatch
import org.apache.cordova.engine.SystemWebView
import org.json.JSONArray
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Starts MainActivity and reaches its plug-ins as Cordova's JavaScript bridge does. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var activity: MainActivity
    lateinit var page: SystemWebView
    private val bridge = HandlerThread("JavaBridge").apply { start() }

    @Before
    fun start() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        page = activity.findViewById<SystemWebView>(100)!!
    }

    @After
    fun stopBridge() {
        bridge.quit()
    }

    /** Runs on its own looper thread, as the page's calls do, so work posted to the UI thread runs in [idle]. */
    fun exec(feature: String, action: String, vararg args: String) {
        val done = CountDownLatch(1)
        Handler(bridge.looper).post {
            page.cordovaWebView.pluginManager.exec(feature, action, feature + action, JSONArray(args.toList()).toString())
            done.countDown()
        }
        done.await()
        idle()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Idles the main looper until [done], for at most [seconds]. */
    fun waitFor(seconds: Int = 10, done: () -> Boolean): Boolean {
        repeat(seconds * 20) {
            idle()
            if (done()) return true
            Thread.sleep(50)
        }
        return false
    }
}
