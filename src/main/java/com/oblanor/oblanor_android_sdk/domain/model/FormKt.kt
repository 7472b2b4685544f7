@file:JvmName("FormKt")

package com.oblanor.oblanor_android_sdk.domain.model

import com.oblanor.oblanor_android_sdk.data.localdb.model.FormEntity

fun Form.toEntity(): FormEntity {
    // A null surveyKey gives formKey "", while the surveyKey field itself stays null.
    return FormEntity(
        formKey = surveyKey?:"",
        blockRules = blockRules,
        blocks = blocks,
        cip = cip,
        errors = errors,
        host = host,
        layout = layout,
        pageMap = pageMap,
        streamProperties = streamProperties,
        requiredMap = requiredMap,
        sendOptions = sendOptions,
        surveyKey = surveyKey,
        text = text,
        theme = theme,
        themeCustom = themeCustom)
}
