/*
 * Models a deployed form as a data class whose fields are all nullable and default to null, so a
 * partial payload still builds an instance. The extension function below copies these fields
 * one-to-one into a FormEntity and derives the entity's key from surveyKey.
 */
package com.oblanor.oblanor_android_sdk.domain.model

import com.google.gson.JsonObject
import com.oblanor.oblanor_android_sdk.data.localdb.model.FormEntity
import com.oblanor.oblanor_android_sdk.data.models.deployment.submodels.SendOptions
import com.oblanor.oblanor_android_sdk.data.models.deployment.submodels.StreamProperties
import com.oblanor.oblanor_android_sdk.data.models.deployment.submodels.ThemeCustom

data class Form(
    val blockRules: JsonObject? = null,
    val blocks: JsonObject? = null,
    val cip: String? = null,
    val errors: List<Any>? = null,
    val host: String? = null,
    val layout: List<Int>? = null,
    val pageMap: JsonObject? = null,
    val streamProperties: StreamProperties? = null,
    val requiredMap: JsonObject? = null,
    val sendOptions: SendOptions? = null,
    val surveyKey: String? = null,
    val text: String? = null,
    val theme: String? = null,
    val themeCustom: ThemeCustom? = null,
    val dateTimeFormAdded: String? = null,
)

/**
 * dateTimeFormAdded is not carried over to the entity.
 */
fun Form.toEntity(): FormEntity {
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
