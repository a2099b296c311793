/*
 * Writes identity failures to the Android error log under one fixed tag, with the exception's
 * stack trace when there is one.
 */
package com.fenvevo.identity.auth.data.network

import android.util.Log
import net.openid.appauth.AuthorizationException

class IdentityObservabilityLogger {

    fun logFailedGetDiscoveryConfig(ex: AuthorizationException?) {
        Log.e(TAG, "Failed to get the discovery configuration", ex)
    }

    private companion object {
        const val TAG = "IdentityObservability"
    }
}
