/*
 * Checks that starting MainActivity loads the start page, publishes the activity in the static
 * context field and registers each plug-in feature with its own class.
 */
package com.fenritec.app

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class MainActivityTest : AppTest() {

    @Test
    fun loadsTheStartPageAndRegistersThePlugins() {
        assertEquals("https://localhost/index.html", shadowOf(page).lastLoadedUrl)
        assertSame(activity, MainActivity.context)
        val plugins = mapOf(
            "Printers" to Printers::class.java,
            "authorize" to authorize::class.java,
            "scale" to scale::class.java,
            "screening" to screening::class.java,
        )
        // The feature name is the assertion message, so a failure names the plug-in that is
        // missing or of the wrong type.
        plugins.forEach { (feature, type) ->
            assertTrue(feature, type.isInstance(page.cordovaWebView.pluginManager.getPlugin(feature)))
        }
    }
}
