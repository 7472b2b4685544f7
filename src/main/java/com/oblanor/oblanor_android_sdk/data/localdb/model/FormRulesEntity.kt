/*
 * The Room row for one display rule in form_rules, keyed by ruleId and tied to its form by
 * formKey.
 */
package com.oblanor.oblanor_android_sdk.data.localdb.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.oblanor.oblanor_android_sdk.data.models.deployment.submodels.ClockModel
import com.oblanor.oblanor_android_sdk.data.models.deployment.submodels.DateModel
import com.oblanor.oblanor_android_sdk.data.models.deployment.submodels.TargetModel
import com.oblanor.oblanor_android_sdk.domain.model.FormRules

/** FormRules.toEntity() leaves isWebView and shownTimestamp out: the store sets them (see DeploymentDao). */
@Entity(tableName = "form_rules")
data class FormRulesEntity(
    val deploymentId: String,
    val formKey: String,
    @PrimaryKey val ruleId: String,
    val percentage: String?,
    val trigger: String,
    val session: Int,
    val target: List<TargetModel?>?,
    val date: DateModel?,
    val clock: ClockModel?,
    val events: List<String?>,
    val domain: String,
    val isWebView: Boolean? = null,
    val shownTimestamp: String? = null
) {
    /**
     * Fields are passed in FormRules' own constructor order, which differs from this class:
     * isWebView comes before events, and shownTimestamp before domain. Reordering either class
     * needs a matching change here. deploymentId is not passed on.
     */
    fun toModel() = FormRules(
        ruleId, formKey, percentage, trigger, session, target, date, clock, isWebView, events, shownTimestamp, domain
    )
}
