/*
 * Stand-in for the sign-in service's OpenID discovery endpoint. It serves on loopback and answers
 * /.well-known/openid-configuration with a discovery document whose issuer is its own address;
 * any other path is a 404.
 * Started by the tests, or by hand as the README shows.
 */
package loopback

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress

class DiscoveryServer(port: Int = 0) {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    /** The issuer address. */
    val url get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { exchange ->
            if (exchange.requestURI.path == "/.well-known/openid-configuration") {
                val document = """
                    {"issuer": "$url",
                     "authorization_endpoint": "$url/authorize",
                     "token_endpoint": "$url/token",
                     "userinfo_endpoint": "$url/userinfo",
                     "jwks_uri": "$url/jwks",
                     "response_types_supported": ["code"],
                     "subject_types_supported": ["public"],
                     "id_token_signing_alg_values_supported": ["RS256"]}
                """.trimIndent().toByteArray()
                exchange.responseHeaders.add("Content-Type", "application/json")
                exchange.sendResponseHeaders(200, document.size.toLong())
                exchange.responseBody.write(document)
            } else {
                exchange.sendResponseHeaders(404, -1)
            }
            exchange.close()
        }
        server.start()
    }

    fun stop() = server.stop(0)
}

fun main(args: Array<String>) {
    println(DiscoveryServer(args.getOrNull(0)?.toInt() ?: 8081).url)
}
