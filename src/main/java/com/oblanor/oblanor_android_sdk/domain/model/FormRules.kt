/*
 * Models a display rule tied to a form and converts it into a FormRulesEntity from the local
 * database package. The conversion copies most fields directly but fills the entity's deploymentId
 * from ruleId.
 */
package com.oblanor.oblanor_android_sdk.domain.model

import com.oblanor.oblanor_android_sdk.data.localdb.model.FormRulesEntity
import com.oblanor.oblanor_android_sdk.data.models.deployment.submodels.ClockModel
import com.oblanor.oblanor_android_sdk.data.models.deployment.submodels.DateModel
import com.oblanor.oblanor_android_sdk.data.models.deployment.submodels.TargetModel

/**
 * percentage and shownTimestamp are declared var, so unlike the other fields they can be
 * reassigned after construction.
 */
data class FormRules(
    val ruleId: String,
    val formKey: String,
    var percentage: String? = null,
    val trigger: String,
    val session: Int,
    val target: List<TargetModel?>? = null,
    val date: DateModel? = null,
    val clock: ClockModel? = null,
    val isWebView: Boolean? = null,
    val events: List<String?>,
    var shownTimestamp: String? = null,
    val domain: String
)

/**
 * isWebView and shownTimestamp are not copied into the entity.
 */
fun FormRules.toEntity() : FormRulesEntity{
    return FormRulesEntity(
        deploymentId = ruleId,
        formKey = formKey,
        ruleId = ruleId,
        percentage = percentage,
        trigger = trigger,
        session = session,
        target = target,
        date = date,
        clock = clock,
        events = events,
        domain = domain)
}
