/*
 * Runs fetchConfiguration against a local discovery server, using a connection builder that opens
 * any URL the JDK can, in place of AppAuth's default. fetch starts the suspend call from plain
 * code and pumps the main looper while it collects each result the continuation receives.
 */
package com.fenvevo.identity.auth.data.network

import android.net.Uri
import android.os.Looper
import java.net.HttpURLConnection
import java.net.URL
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine
import loopback.DiscoveryServer
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.connectivity.ConnectionBuilder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ConfigurationClientTest {
    private val server = DiscoveryServer()
    private val client = ConfigurationClient(
        connectionBuilder = ConnectionBuilder { uri -> URL(uri.toString()).openConnection() as HttpURLConnection },
    )

    @After
    fun stop() = server.stop()

    /** Every result the fetch resumes with, once it has one. */
    private fun fetch(issuer: String): List<Result<AuthorizationServiceConfiguration>> {
        val results = mutableListOf<Result<AuthorizationServiceConfiguration>>()
        // startCoroutine runs the body up to its first suspension at once; the completion lambda
        // records each Result, success or failure.
        suspend { client.fetchConfiguration(Uri.parse(issuer)) }
            .startCoroutine(Continuation(EmptyCoroutineContext) { results += it })
        // Sleeps 50 ms per round only while nothing has arrived, so it waits about ten seconds at
        // most. Idling goes on after a result, so a second resume would also be collected and make
        // single() fail.
        repeat(200) {
            if (results.isEmpty()) Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return results
    }

    @Test
    fun fetchesTheIssuersConfiguration() {
        val configuration = fetch(server.url).single().getOrThrow()
        assertEquals(Uri.parse("${server.url}/authorize"), configuration.authorizationEndpoint)
        assertEquals(Uri.parse("${server.url}/token"), configuration.tokenEndpoint)
        assertEquals(server.url, configuration.discoveryDoc!!.issuer)
    }

    @Test
    fun failsWithTheLoginFlowErrorAndLogsIt() {
        val error = fetch("${server.url}/missing").single().exceptionOrNull()
        assertTrue(error is LoginFlowError && error.cause is AuthorizationException)
        // Exactly one error line is expected under the logger's tag for this failure.
        val logged = ShadowLog.getLogsForTag("IdentityObservability").single()
        assertTrue(logged.throwable is AuthorizationException)
    }
}
