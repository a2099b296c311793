/*
 * Turns AppAuth's callback-based discovery fetch into a suspend call. fetchConfiguration suspends
 * and hands fetchFromIssuer a callback object that holds the continuation and this client, whose
 * error helper and logger are public. It then returns whatever that callback resumes with.
 */
package com.fenvevo.identity.auth.data.network

import android.net.Uri
import kotlin.coroutines.suspendCoroutine
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.connectivity.ConnectionBuilder
import net.openid.appauth.connectivity.DefaultConnectionBuilder

/**
 * Fetches an issuer's OpenID discovery configuration. [connectionBuilder] opens the connections;
 * AppAuth's default one takes https only.
 */
class ConfigurationClient(
    val authErrorHelper: AuthErrorHelper = AuthErrorHelper(),
    val identityObservabilityLogger: IdentityObservabilityLogger = IdentityObservabilityLogger(),
    private val connectionBuilder: ConnectionBuilder = DefaultConnectionBuilder.INSTANCE,
) {

    /**
     * suspendCoroutine ignores cancellation: the caller stays suspended until the callback resumes
     * it, and a second resume would throw.
     */
    suspend fun fetchConfiguration(issuer: Uri): AuthorizationServiceConfiguration =
        suspendCoroutine { continuation ->
            AuthorizationServiceConfiguration.fetchFromIssuer(
                issuer,
                ConfigurationFetchCallback(continuation, this),
                connectionBuilder,
            )
        }
}
