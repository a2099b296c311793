/*
 * Checks the scale plug-in's readings as the page receives them, each a javascript: URL that fires
 * a Scale event with weight, status and tare in its tag. With 40 on the scale at init, every
 * expected weight is the load less 40, so a load of 290 reads 250.
 */
package com.fenritec.app

import com.sunmi.scalelibrary.ScaleManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ScaleTest : AppTest() {
    private val device get() = ScaleManager.getInstance(activity)

    /** The tag of the last Scale event that the page was given. */
    private fun lastEvent(): String {
        val script = shadowOf(page).lastLoadedUrl
        assertTrue(script, script.startsWith("javascript:") && "e.initEvent('Scale');" in script)
        // Takes the text between "e.tag = " and the next semicolon, so the tag itself must hold no
        // semicolon.
        return script.substringAfter("e.tag = ").substringBefore(";")
    }

    private fun tag(weight: Int, status: Int, tare: Int) =
        "{\"weight\":\"$weight\", \"status\":\"$status\",\"tare\":\"$tare\"}"

    @Before
    fun connect() {
        device.cancelGetData()
        device.digitalTare(0)
        device.load = 40
        exec("scale", "init")
    }

    @Test
    fun streamsEachReadingToThePage() {
        device.load = 290
        assertEquals(tag(250, ScaleManager.STATUS_STABLE, 0), lastEvent())
    }

    @Test
    fun taresAndSendsANegativeTareAsZero() {
        device.load = 540
        exec("scale", "tare", "120")
        // 540 less the 40 at init less the 120 tare gives 380; a negative tare is expected to go
        // out as 0, leaving 500, and 12.5 leaves that reading as it is.
        assertEquals(tag(380, ScaleManager.STATUS_STABLE, 120), lastEvent())
        exec("scale", "tare", "-50")
        assertEquals(tag(500, ScaleManager.STATUS_STABLE, 0), lastEvent())
        exec("scale", "tare", "12.5")
        assertEquals(tag(500, ScaleManager.STATUS_STABLE, 0), lastEvent())
    }

    @Test
    fun zerosTheCurrentLoad() {
        device.load = 340
        exec("scale", "zero")
        assertEquals(tag(0, ScaleManager.STATUS_STABLE, 0), lastEvent())
    }

    @Test
    fun stopsStreamingOnStop() {
        device.load = 140
        exec("scale", "stop")
        device.load = 740
        assertEquals(tag(100, ScaleManager.STATUS_STABLE, 0), lastEvent())
    }

    @Test
    fun ignoresStopZeroAndTareBeforeInit() {
        // With the static manager cleared, stop, zero and tare are expected to change nothing
        // while readings still stream, so a load of 340 reads 300.
        scale.mScaleManager = null
        device.load = 340
        exec("scale", "stop")
        exec("scale", "zero")
        exec("scale", "tare", "120")
        assertEquals(tag(300, ScaleManager.STATUS_STABLE, 0), lastEvent())
    }
}
