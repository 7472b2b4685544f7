/*
 * Tests ShowEventLogic.ruleToShow one condition at a time. Each case stores a single rule, derived
 * from a base rule that fires for event "e", and asks which form key each event would show. The
 * checks use the real clock and date, so set-up avoids minute boundaries, and metadata targets are
 * set through FormMetaDataBridge.
 */
package com.oblanor.oblanor_android_sdk

import com.oblanor.oblanor_android_sdk.di.DatabaseModule
import org.robolectric.RuntimeEnvironment
import com.oblanor.oblanor_android_sdk.data.localdb.model.FormRulesEntity
import com.oblanor.oblanor_android_sdk.data.models.deployment.submodels.ClockModel
import com.oblanor.oblanor_android_sdk.data.models.deployment.submodels.DateModel
import com.oblanor.oblanor_android_sdk.data.models.deployment.submodels.TargetModel
import com.oblanor.oblanor_android_sdk.domain.usecases.showeventlogic.ShowEventLogic
import com.oblanor.oblanor_android_sdk.ui.stateprovider.FormMetaDataBridge
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.TimeZone
import kotlin.math.abs
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Each condition of a rule at its boundary: shows (the form key) on one side, nothing (null) on the other. */
@RunWith(RobolectricTestRunner::class)
class ShowEventLogicTest {
    private lateinit var today: LocalDate

    @Before
    fun setUp() {
        // Sets up the database that the rules are stored in, since this class does not extend
        // FeedbackSupport.
        DatabaseModule.setUp(RuntimeEnvironment.getApplication())
        FormMetaDataBridge.removeAllData()
        // The code reads the clock again: a minute (or day) about to change would flip the cases, so wait it out.
        val left = 60 - LocalTime.now().second
        // At 12:00:57 left is 3, so the test sleeps 3 s and runs at the start of the next minute.
        if (left <= 5) Thread.sleep(left * 1000L)
        today = LocalDate.now()
    }

    /**
     * Replaces the whole deployment with the one rule, then a single ShowEventLogic answers every
     * event in order, so a later event sees what earlier ones left, such as a once rule already
     * shown.
     */
    private fun shows(vararg events: String, rule: FormRulesEntity.() -> FormRulesEntity): List<String?> = runBlocking {
        val base = FormRulesEntity("r", "r", "r", null, "always", 1, null, null, null, listOf("e"), "d")
        DatabaseModule.database.deploymentDao().replaceDeployment(listOf(), listOf(base.rule()))
        val logic = ShowEventLogic()
        events.map { logic.ruleToShow(it)?.formKey }
    }

    private fun clock(operator: String, hour: String, end: String? = null) = ClockModel(operator, hour, end)

    /**
     * Formatted as HH:mm, for example 09:05.
     */
    private fun now() = LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"))

    @Test
    fun theEventMustBeOneOfTheRules() = assertEquals(listOf("r", null), shows("e", "f") { this })

    @Test
    fun triggerOnceShowsOnlyTheFirstTimeAndStoresWhenInEpochSecondsInAnyZone() {
        val zone = TimeZone.getDefault()
        // Under a non-UTC zone, a timestamp written as local time would be five hours away from
        // epoch seconds, while the check below allows less than a minute.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:00"))
        try {
            assertEquals(listOf("r", null), shows("e", "e") { copy(trigger = "once") })
        } finally {
            TimeZone.setDefault(zone)
        }
        val shown = runBlocking { DatabaseModule.database.deploymentDao().getRules() }.single().shownTimestamp!!.toLong()
        assertTrue(abs(Instant.now().epochSecond - shown) < 60)
    }

    @Test
    fun sessionShowsFromThatManyEvents() = assertEquals(listOf(null, "r", "r"), shows("e", "e", "e") { copy(session = 2) })

    @Test
    fun percentageZeroNeverAndHundredAlways() {
        assertEquals(listOf(null), shows("e") { copy(percentage = "0") })
        assertEquals(listOf("r"), shows("e") { copy(percentage = "100") })
    }

    @Test
    fun dateLaterAndEarlierAreStrict() {
        // later and earlier exclude today itself: yesterday passes later, but today does not.
        assertEquals(listOf("r"), shows("e") { copy(date = DateModel("later", today.minusDays(1).toString())) })
        assertEquals(listOf(null), shows("e") { copy(date = DateModel("later", today.toString())) })
        assertEquals(listOf("r"), shows("e") { copy(date = DateModel("earlier", today.plusDays(1).toString())) })
        assertEquals(listOf(null), shows("e") { copy(date = DateModel("earlier", today.toString())) })
    }

    @Test
    fun dateExactlyAndBetweenIncludeTheirEnds() {
        // exactly and between both accept today, including a range that starts and ends today.
        assertEquals(listOf("r"), shows("e") { copy(date = DateModel("exactly", today.toString())) })
        assertEquals(listOf("r"), shows("e") { copy(date = DateModel("between", today.toString(), today.toString())) })
        assertEquals(listOf(null), shows("e") { copy(date = DateModel("between", today.plusDays(1).toString(), today.plusDays(2).toString())) })
    }

    @Test
    fun clockExactlyAndBetweenIncludeNowLaterExcludesIt() {
        // setUp's wait keeps every now() in the same minute as the check; later and earlier
        // exclude that minute.
        assertEquals(listOf("r"), shows("e") { copy(clock = clock("exactly", now())) })
        assertEquals(listOf("r"), shows("e") { copy(clock = clock("between", now(), now())) })
        assertEquals(listOf(null), shows("e") { copy(clock = clock("later", now())) })
        assertEquals(listOf(null), shows("e") { copy(clock = clock("earlier", now())) })
    }

    @Test
    fun targetsNeedTheirValueInTheMetadata() {
        val target = listOf(TargetModel("plan", "gold"))
        // A target matches only when the metadata holds its exact value, so silver fails and gold
        // passes.
        FormMetaDataBridge.setMetaData("plan", "silver")
        assertEquals(listOf(null), shows("e") { copy(target = target) })
        FormMetaDataBridge.setMetaData("plan", "gold")
        assertEquals(listOf("r"), shows("e") { copy(target = target) })
    }
}
