/*
 * Turns AppAuth's callback-based fetch of the discovery configuration into a coroutine result: the
 * callback resumes the given continuation with the configuration, or else with a login-flow error
 * from the client's error helper, and then logs that failure. A continuation may be resumed only
 * once, so each instance suits a single fetch.
 */
package com.fenvevo.identity.auth.data.network

import kotlin.coroutines.Continuation
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationServiceConfiguration

class ConfigurationFetchCallback(
    private val continuation: Continuation<in AuthorizationServiceConfiguration>,
    private val client: ConfigurationClient,
) : AuthorizationServiceConfiguration.RetrieveConfigurationCallback {

    override fun onFetchConfigurationCompleted(
        config: AuthorizationServiceConfiguration?,
        ex: AuthorizationException?,
    ) {
        // A non-null config counts as success even if ex is also set; ex is used only when config
        // is null, and may be null itself.
        when {
            config != null -> {
                continuation.resumeWith(Result.success(config))
            }

            else -> {
                continuation.resumeWith(
                    Result.failure(client.authErrorHelper.getLoginFlowErrorFromException(ex)),
                )
                client.identityObservabilityLogger.logFailedGetDiscoveryConfig(ex)
            }
        }
    }
}
