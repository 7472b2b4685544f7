package com.oblanor.oblanor_android_sdk.domain.usecases.showeventlogic

import com.oblanor.oblanor_android_sdk.core.time.TimeProvider
import com.oblanor.oblanor_android_sdk.data.models.deployment.submodels.ClockModel
import com.oblanor.oblanor_android_sdk.data.models.deployment.submodels.DateModel
import com.oblanor.oblanor_android_sdk.di.DatabaseModule
import com.oblanor.oblanor_android_sdk.domain.model.FormRules
import com.oblanor.oblanor_android_sdk.domain.usecases.showeventlogic.sealedclasses.TimeOperators
import com.oblanor.oblanor_android_sdk.ui.stateprovider.FormMetaDataBridge
import java.time.LocalDate
import kotlin.random.Random

/**
 * Decides from the stored rules whether a form shows for an event. A rule shows when all hold: the event is
 * one of its events; trigger "once" and it has not been shown yet (shownTimestamp), any other trigger always;
 * the event has now come `session` times or more in this session; a random 0..99 is below its percentage
 * (none: always); today matches its date and now its clock (TimeOperators); the metadata has each target's value.
 */
internal class ShowEventLogic {
    private val timeProvider = TimeProvider()
    private val eventCounts = HashMap<String, Int>()

    /** The first rule that shows for the event, marked as shown now; null when none does. */
    suspend fun ruleToShow(eventName: String): FormRules? {
        val count = (eventCounts[eventName] ?: 0) + 1
        eventCounts[eventName] = count
        val dao = DatabaseModule.database.deploymentDao()
        val rule = dao.getRules().map { it.toModel() }.firstOrNull { shows(it, eventName, count) } ?: return null
        rule.shownTimestamp = timeProvider.getStringEpochSecond()
        dao.setShown(rule.ruleId, rule.shownTimestamp!!)
        return rule
    }

    private fun shows(rule: FormRules, eventName: String, count: Int) =
        eventName in rule.events &&
            (rule.trigger != "once" || rule.shownTimestamp == null) &&
            count >= rule.session &&
            Random.nextInt(100) < (rule.percentage?.toIntOrNull() ?: 100) &&
            (rule.date?.let { dateMatches(it) } ?: true) &&
            (rule.clock?.let { clockMatches(it) } ?: true) &&
            rule.target.orEmpty().filterNotNull().all { FormMetaDataBridge.metaData[it.key] == it.value }

    private fun dateMatches(date: DateModel) = matches(
        timeProvider.getInstantDate().toLocalDate(), date.operator, LocalDate.parse(date.date), date.endDate?.let(LocalDate::parse)
    )

    /** "HH:mm" texts compare in time order. */
    private fun clockMatches(clock: ClockModel) = matches(
        timeProvider.getStringInstantHourFormattedHHmm(),
        clock.operator,
        timeProvider.getStringCustomHourFormattedHHmm(clock.hour),
        clock.endHour?.let(timeProvider::getStringCustomHourFormattedHHmm)
    )

    private fun <T : Comparable<T>> matches(now: T, operator: String, value: T, end: T?) =
        when (TimeOperators.map[operator]) {
            TimeOperators.After -> now > value
            TimeOperators.Before -> now < value
            TimeOperators.Exactly -> now == value
            TimeOperators.Between -> now >= value && end != null && now <= end
            null -> false
        }
}
