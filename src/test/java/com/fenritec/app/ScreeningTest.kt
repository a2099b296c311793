/*
 * Checks the screening plug-in's customer display. START shows a page on a presentation display
 * and reuses the showing presentation for the next page, CLOSE hides it, and a later START builds
 * a new one. With no such display, START shows nothing.
 */
package com.fenritec.app

import android.view.Display
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDisplayManager

class ScreeningTest : AppTest() {

    @Test
    fun showsPagesOnThePresentationDisplayUntilClosed() {
        // Robolectric adds an external display with the given size qualifiers for the presentation
        // to use.
        ShadowDisplayManager.addDisplay("w640dp-h360dp", Display.TYPE_EXTERNAL)

        exec("screening", "START", "https://localhost/offers.html")
        val shown = screening.secondaryDisplay
        assertTrue(shown.isShowing)
        assertEquals(Display.TYPE_EXTERNAL, shown.display.type)
        assertEquals("https://localhost/offers.html", shadowOf(shown.webview).lastLoadedUrl)

        exec("screening", "START", "https://localhost/total.html")
        assertSame(shown, screening.secondaryDisplay)
        assertEquals("https://localhost/total.html", shadowOf(shown.webview).lastLoadedUrl)

        exec("screening", "CLOSE")
        assertFalse(shown.isShowing)
        exec("screening", "START", "https://localhost/offers.html")
        assertNotSame(shown, screening.secondaryDisplay)
        assertTrue(screening.secondaryDisplay.isShowing)
        // Closed at the end because secondaryDisplay is static and would otherwise keep showing
        // into later tests.
        exec("screening", "CLOSE")
    }

    @Test
    fun startWithoutAPresentationDisplayShowsNothing() {
        exec("screening", "START", "https://localhost/offers.html")
        assertNull(screening.secondaryDisplay)
    }
}
