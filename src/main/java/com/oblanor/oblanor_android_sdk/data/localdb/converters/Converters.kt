/*
 * Room type converters that store structured columns as JSON text through the shared Gson instance
 * in DatabaseModule. Each model has a writer and a reader, and Room matches them by parameter and
 * return type. Nulls are handled differently across pairs: some writers store the text "null"
 * while others return SQL NULL, and some readers return early on null.
 */
package com.oblanor.oblanor_android_sdk.data.localdb.converters

import androidx.room.TypeConverter
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.oblanor.oblanor_android_sdk.data.models.deployment.submodels.ClockModel
import com.oblanor.oblanor_android_sdk.data.models.deployment.submodels.DateModel
import com.oblanor.oblanor_android_sdk.data.models.deployment.submodels.SendOptions
import com.oblanor.oblanor_android_sdk.data.models.deployment.submodels.StreamProperties
import com.oblanor.oblanor_android_sdk.data.models.deployment.submodels.TargetModel
import com.oblanor.oblanor_android_sdk.data.models.deployment.submodels.Text
import com.oblanor.oblanor_android_sdk.data.models.deployment.submodels.ThemeCustom
import com.oblanor.oblanor_android_sdk.data.models.post.FeedbackPostModel
import com.oblanor.oblanor_android_sdk.di.DatabaseModule

internal class Converters {

    @TypeConverter
    fun fromStringToStringList(s: String?): List<String> {
        // The anonymous TypeToken subclass keeps the generic element type, which a class literal
        // would lose, so Gson knows to build a list of strings.
        val type = object : TypeToken<ArrayList<String?>?>() {}.type
        return DatabaseModule.gson.fromJson(s, type)
    }

    /**
     * A null list is stored as the text "null", not as SQL NULL.
     */
    @TypeConverter
    fun fromStringListToString(list: List<String>?): String =
        DatabaseModule.gson.toJson(list)

    @TypeConverter
    fun fromTextToString(text: Text) = DatabaseModule.gson.toJson(text)

    @TypeConverter
    fun fromStringToText(value: String) = DatabaseModule.gson.fromJson(value, Text::class.java)

    @TypeConverter
    fun fromSendOptionsToString(sendOptions: SendOptions) =
        DatabaseModule.gson.toJson(sendOptions)

    @TypeConverter
    fun fromStringToSendOptions(value: String) =
        DatabaseModule.gson.fromJson(value, SendOptions::class.java)

    @TypeConverter
    fun fromJsonObjectToString(jsonObject: JsonObject?): String? {
        // Returning early keeps the column as SQL NULL instead of the text "null".
        if (jsonObject == null) {
            return null
        }
        return DatabaseModule.gson.toJson(jsonObject)
    }

    @TypeConverter
    fun fromStringToJsonObject(s: String?): JsonObject? {
        if (s == null) {
            return null
        }
        // An empty string, the literal "null" and SQL NULL all read as no object, so values stored
        // by either kind of null writer come back as null.
        if (s.isEmpty()) {
            return null
        }
        if (s == "null") {
            return null
        }
        return DatabaseModule.gson.fromJson(s, JsonObject::class.java)
    }

    @TypeConverter
    fun fromStreamPropertiesToString(streamProperties: StreamProperties) =
        DatabaseModule.gson.toJson(streamProperties)

    @TypeConverter
    fun fromStringToStreamProperties(value: String) =
        DatabaseModule.gson.fromJson(value, StreamProperties::class.java)

    /**
     * A null theme is stored as the text "null", which the reader below passes to Gson and gets
     * back as null.
     */
    @TypeConverter
    fun fromThemeCustomToString(custom: ThemeCustom?) =
        DatabaseModule.gson.toJson(custom)

    @TypeConverter
    fun fromStringToThemeCustom(s: String?): ThemeCustom? {
        if (s == null) {
            return null
        }
        return DatabaseModule.gson.fromJson(s, ThemeCustom::class.java)
    }

    /**
     * Null elements are kept in position, so [1, null] is stored as "[1,null]".
     */
    @TypeConverter
    fun fromIntListToString(intList: List<Int?>) =
        DatabaseModule.gson.toJson(intList)

    @TypeConverter
    fun fromStringToIntList(string: String?): List<Int> {
        // The captured type makes Gson build Int elements, so "[3,4]" gives [3, 4].
        val listType = object : TypeToken<ArrayList<Int?>?>() {}.type
        return DatabaseModule.gson.fromJson(string, listType)
    }

    @TypeConverter
    fun fromObjectListToString(objectList: List<Any?>) =
        DatabaseModule.gson.toJson(objectList)

    @TypeConverter
    fun fromStringToObjectList(string: String?): List<Any?> {
        // With Any as the element type, Gson picks each element's type from the JSON itself, so a
        // round trip may not return the same classes that were written.
        val listType = object : TypeToken<ArrayList<Any?>?>() {}.type
        return DatabaseModule.gson.fromJson(string, listType)
    }

    @TypeConverter
    fun dateLogicToString(model: DateModel?) = DatabaseModule.gson.toJson(model)

    @TypeConverter
    fun jsonToDateLogic(data: String): DateModel? {
        return DatabaseModule.gson.fromJson(data, DateModel::class.java)
    }

    @TypeConverter
    fun targetModelToString(list: List<TargetModel>?) =
        DatabaseModule.gson.toJson(list)

    /**
     * Uses the same generic TypeToken approach as the string list, so Gson builds TargetModel
     * elements and not maps.
     */
    @TypeConverter
    fun jsonToTargetModel(data: String): List<TargetModel>? {
        val targetType = object : TypeToken<ArrayList<TargetModel?>?>() {}.type
        return DatabaseModule.gson.fromJson(data, targetType)
    }

    @TypeConverter
    fun hourModelToString(model: ClockModel?): String = DatabaseModule.gson.toJson(model)

    /**
     * A null column returns null before Gson is called.
     */
    @TypeConverter
    fun jsonToHourModel(s: String?): ClockModel? {
        if (s == null) {
            return null
        }
        return DatabaseModule.gson.fromJson(s, ClockModel::class.java)
    }

    /**
     * Rebuilds the stored feedback from JSON, which pairs with the writer below.
     */
    @TypeConverter
    fun jsonToFeedbackModel(json: String): FeedbackPostModel? {
        return DatabaseModule.gson.fromJson(json, FeedbackPostModel::class.java)
    }

    @TypeConverter
    fun feedbackModelToString(feedbackPostModel: FeedbackPostModel) =
        DatabaseModule.gson.toJson(feedbackPostModel)
}
