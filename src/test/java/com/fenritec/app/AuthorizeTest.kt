/*
 * Checks the authorize plug-in through the bridge in AppTest: each action should ask for exactly
 * its own runtime permission, and an action whose permission is already granted should ask for
 * nothing.
 */
package com.fenritec.app

import android.Manifest
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class AuthorizeTest : AppTest() {

    @Test
    fun eachActionRequestsItsOwnPermission() {
        val permissions = mapOf(
            "SMS" to Manifest.permission.SEND_SMS,
            "CALLLOG" to Manifest.permission.READ_CALL_LOG,
            "CONTACT" to Manifest.permission.READ_CONTACTS,
        )
        permissions.forEach { (action, permission) ->
            exec("authorize", action)
            val request = shadowOf(activity).lastRequestedPermission
            assertArrayEquals(arrayOf(permission), request.requestedPermissions)
            // All three actions are expected to use the same request code.
            assertEquals(123, request.requestCode)
        }
    }

    @Test
    fun requestsNothingAlreadyGranted() {
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_CONTACTS)
        exec("authorize", "CONTACT")
        // Each test gets a fresh activity, so null means no permission was requested at all.
        assertNull(shadowOf(activity).lastRequestedPermission)
    }
}
