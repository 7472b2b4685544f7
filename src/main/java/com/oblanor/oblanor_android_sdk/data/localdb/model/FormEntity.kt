/*
 * The Room row for one form in the forms table, keyed by formKey, so a second form with the same
 * key makes DeploymentDao's plain @Insert fail. Object and list columns such as JsonObject,
 * StreamProperties and ThemeCustom are stored through the database's type converters.
 */
package com.oblanor.oblanor_android_sdk.data.localdb.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.JsonObject
import com.oblanor.oblanor_android_sdk.data.models.deployment.submodels.SendOptions
import com.oblanor.oblanor_android_sdk.data.models.deployment.submodels.StreamProperties
import com.oblanor.oblanor_android_sdk.data.models.deployment.submodels.ThemeCustom

@Entity(tableName = "forms")
data class FormEntity(
    @PrimaryKey val formKey: String,
    val blockRules: JsonObject?,
    val blocks: JsonObject?,
    val cip: String?,
    val errors: List<Any>?,
    val host: String?,
    val layout: List<Int>?,
    val pageMap: JsonObject?,
    val streamProperties: StreamProperties?,
    val requiredMap: JsonObject?,
    val sendOptions: SendOptions?,
    val surveyKey: String?,
    val text: String?,
    val theme: String?,
    val themeCustom: ThemeCustom?
)
