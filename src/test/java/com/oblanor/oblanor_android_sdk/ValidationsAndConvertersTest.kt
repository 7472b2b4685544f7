/*
 * Checks ValidateEmail against the StubServer's host, and round-trips each Converters pair from
 * value to string and back.
 */
package com.oblanor.oblanor_android_sdk

import com.oblanor.oblanor_android_sdk.data.localdb.converters.Converters
import com.oblanor.oblanor_android_sdk.data.models.deployment.submodels.TargetModel
import com.oblanor.oblanor_android_sdk.domain.usecases.validations.ValidateEmail
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ValidationsAndConvertersTest : FeedbackSupport() {
    @Test
    fun validateEmailAcceptsABusinessAddressAndRefusesFreeMail() = runBlocking {
        // ValidateEmail is invoked with the host as its first argument and the address as its
        // second.
        assertTrue(ValidateEmail()(server.host(), "ada@example.com"))
        assertFalse(ValidateEmail()(server.host(), "ada@gmail.com"))
    }

    @Test
    fun convertersRoundTripTheirTypes() {
        val c = Converters()
        assertEquals(listOf("a", "b"), c.fromStringToStringList(c.fromStringListToString(listOf("a", "b"))))
        // A null object and the string "null" both read back as null.
        assertNull(c.fromStringToJsonObject(c.fromJsonObjectToString(null)))
        assertNull(c.fromStringToJsonObject("null"))
        assertEquals(listOf(1, 2), c.fromStringToIntList(c.fromIntListToString(listOf(1, 2))))
        // The integer 1 comes back as 1.0, so object lists keep their values but not integer
        // types.
        assertEquals(listOf("x", 1.0), c.fromStringToObjectList(c.fromObjectListToString(listOf("x", 1))))
        assertEquals(listOf(TargetModel("k", "v")), c.jsonToTargetModel(c.targetModelToString(listOf(TargetModel("k", "v")))))
    }
}
