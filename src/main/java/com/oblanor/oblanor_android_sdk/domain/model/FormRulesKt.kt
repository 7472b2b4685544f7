@file:JvmName("FormRulesKt")

package com.oblanor.oblanor_android_sdk.domain.model

import com.oblanor.oblanor_android_sdk.data.localdb.model.FormRulesEntity

fun FormRules.toEntity() : FormRulesEntity{
    // ruleId fills both deploymentId and ruleId, so rules that share a ruleId also share a
    // deploymentId.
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
