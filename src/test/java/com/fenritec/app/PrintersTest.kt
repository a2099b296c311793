/*
 * Drives the Printers plug-in against a local server and the recording printer service. Each test
 * serves a temporary folder holding a receipt image, points the page's PrintServer preference at
 * the server and compares the recorded commands in order.
 */
package com.fenritec.app

import com.sunmi.peripheral.printer.InnerPrinterManager
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import loopback.PrintServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class PrintersTest : AppTest() {
    @get:Rule
    val folder = TemporaryFolder()
    private lateinit var server: PrintServer
    /**
     * The service is one process-wide instance, so its command list outlives each test and serve
     * clears it.
     */
    private val printed get() = InnerPrinterManager.getInstance().service.commands

    @Before
    fun serve() {
        ImageIO.write(BufferedImage(1120, 400, BufferedImage.TYPE_INT_ARGB), "png", File(folder.root, "receipt.png"))
        server = PrintServer(folder.root)
        page.cordovaWebView.preferences.set("PrintServer", server.url)
        printed.clear()
    }

    @After
    fun stop() = server.stop()

    @Test
    fun printsTheReceiptImageThenFeedsCutsCommitsAndClears() {
        exec("Printers", "POST", "receipt.png")
        // The test polls until all five commands arrive; the 1120x400 image is expected to print
        // at 560x200, half in each dimension.
        waitFor { printed.size >= 5 }
        assertEquals(
            listOf("printBitmap 560x200", "lineWrap 2", "cutPaper", "commitPrinterBuffer", "clearBuffer"),
            printed,
        )
    }

    @Test
    fun printsNothingForAFileTheServerLacks() {
        exec("Printers", "POST", "missing.png")
        assertFalse(waitFor(seconds = 2) { printed.isNotEmpty() })
    }

    @Test
    fun opensTheDrawerAfterCommitting() {
        exec("Printers", "Drawer")
        assertEquals(listOf("commitPrinterBuffer", "openDrawer"), printed)
    }
}
