/*
 * Stand-in for the print server that Printers fetches receipt images from. It serves on loopback
 * and answers /admin/conv.php?file=NAME&format=jpeg by converting the image file NAME of its
 * folder to JPEG; a file it does not have is a 404.
 * Started by the tests, or by hand as the README shows.
 */
package loopback

import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import javax.imageio.ImageIO

class PrintServer(private val folder: File, port: Int = 0) {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    /** The base address to set as the app's PrintServer preference. */
    val url get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/admin/conv.php") { exchange ->
            val query = (exchange.requestURI.rawQuery ?: "").split('&').associate {
                URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
            }
            val file = File(folder, query["file"] ?: "")
            val image = if (query["format"] == "jpeg" && file.isFile) ImageIO.read(file) else null
            if (image == null) {
                exchange.sendResponseHeaders(404, -1)
            } else {
                // JPEG has no alpha: draw the image onto an opaque one first.
                val rgb = BufferedImage(image.width, image.height, BufferedImage.TYPE_INT_RGB)
                rgb.createGraphics().apply { drawImage(image, 0, 0, java.awt.Color.WHITE, null); dispose() }
                val jpeg = ByteArrayOutputStream().also { ImageIO.write(rgb, "jpeg", it) }.toByteArray()
                exchange.responseHeaders.add("Content-Type", "image/jpeg")
                exchange.sendResponseHeaders(200, jpeg.size.toLong())
                exchange.responseBody.write(jpeg)
            }
            exchange.close()
        }
        server.start()
    }

    fun stop() = server.stop(0)
}

fun main(args: Array<String>) {
    println(PrintServer(File(args[0]), args.getOrNull(1)?.toInt() ?: 8080).url)
}
