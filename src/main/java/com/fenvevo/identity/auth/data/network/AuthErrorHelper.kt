package com.fenvevo.identity.auth.data.network

import net.openid.appauth.AuthorizationException

/** The error a login flow fails with; [cause] is AppAuth's exception, where there is one. */
class LoginFlowError(cause: AuthorizationException?) :
    Exception("Login flow failed: ${cause?.errorDescription ?: "no configuration"}", cause)

class AuthErrorHelper {

    fun getLoginFlowErrorFromException(ex: AuthorizationException?): Throwable = LoginFlowError(ex)
}
