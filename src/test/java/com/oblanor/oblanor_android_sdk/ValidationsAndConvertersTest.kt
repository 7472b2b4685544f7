package com.oblanor.oblanor_android_sdk

import com.google.gson.JsonObject
import com.oblanor.oblanor_android_sdk.data.localdb.converters.Converters
import com.oblanor.oblanor_android_sdk.data.models.deployment.submodels.ClockModel
import com.oblanor.oblanor_android_sdk.data.models.deployment.submodels.DateModel
import com.oblanor.oblanor_android_sdk.data.models.deployment.submodels.SendOptions
import com.oblanor.oblanor_android_sdk.data.models.deployment.submodels.StreamProperties
import com.oblanor.oblanor_android_sdk.data.models.deployment.submodels.TargetModel
import com.oblanor.oblanor_android_sdk.data.models.deployment.submodels.Text
import com.oblanor.oblanor_android_sdk.data.models.deployment.submodels.ThemeCustom
import com.oblanor.oblanor_android_sdk.data.models.post.FeedbackPostModel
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
    fun validateEmailAcceptsABusinessAddressAndRefusesFreeMailAndAFailingServer() = runBlocking {
        assertTrue(ValidateEmail()(server.host(), "ada@example.com"))
        assertFalse(ValidateEmail()(server.host(), "ada@gmail.com"))
        server.stop()
        assertFalse(ValidateEmail()(server.host(), "ada@example.com"))
    }

    @Test
    fun convertersRoundTripTheirTypes() {
        val c = Converters()
        val json = JsonObject().apply { addProperty("a", 1) }
        assertEquals(listOf("a", "b"), c.fromStringToStringList(c.fromStringListToString(listOf("a", "b"))))
        assertEquals(Text("t"), c.fromStringToText(c.fromTextToString(Text("t"))))
        assertEquals(SendOptions(true), c.fromStringToSendOptions(c.fromSendOptionsToString(SendOptions(true))))
        assertEquals(json, c.fromStringToJsonObject(c.fromJsonObjectToString(json)))
        assertNull(c.fromStringToJsonObject(c.fromJsonObjectToString(null)))
        assertNull(c.fromStringToJsonObject("null"))
        assertEquals(StreamProperties(80), c.fromStringToStreamProperties(c.fromStreamPropertiesToString(StreamProperties(80))))
        assertEquals(ThemeCustom("#000000"), c.fromStringToThemeCustom(c.fromThemeCustomToString(ThemeCustom("#000000"))))
        assertNull(c.fromStringToThemeCustom(c.fromThemeCustomToString(null)))
        assertEquals(listOf(1, 2), c.fromStringToIntList(c.fromIntListToString(listOf(1, 2))))
        assertEquals(listOf("x", 1.0), c.fromStringToObjectList(c.fromObjectListToString(listOf("x", 1))))
        assertEquals(DateModel("later", "2024-01-01"), c.jsonToDateLogic(c.dateLogicToString(DateModel("later", "2024-01-01"))))
        assertEquals(listOf(TargetModel("k", "v")), c.jsonToTargetModel(c.targetModelToString(listOf(TargetModel("k", "v")))))
        assertEquals(ClockModel("exactly", "10:00"), c.jsonToHourModel(c.hourModelToString(ClockModel("exactly", "10:00"))))
        val feedback = FeedbackPostModel("f", "e", "c", "p", "en", mapOf("q" to "a"), mapOf("m" to "v"))
        assertEquals(feedback, c.jsonToFeedbackModel(c.feedbackModelToString(feedback)))
    }
}
