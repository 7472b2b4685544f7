package com.oblanor.oblanor_android_sdk.data.models.deployment.submodels

/** A rule's time of day: operator (see TimeOperators) against hour "HH:mm"; endHour for "between". */
data class ClockModel(val operator: String, val hour: String, val endHour: String? = null)

/** A rule's day: operator (see TimeOperators) against date "yyyy-MM-dd"; endDate for "between". */
data class DateModel(val operator: String, val date: String, val endDate: String? = null)

/** Whether a screenshot of the host screen goes with the form. */
data class SendOptions(val screenshot: Boolean? = null)

/** How the form sheet is shown: its height as a percentage of the screen. */
data class StreamProperties(val slideHeight: Int? = null)

/** A rule shows only when the metadata set by Oblanor.data has this key with this value. */
data class TargetModel(val key: String, val value: String)

data class Text(val value: String? = null)

/** The form's colours as "#RRGGBB" texts; a missing one keeps the default. */
data class ThemeCustom(
    val headerBgColor: String? = null,
    val headerTextColor: String? = null,
    val selectedControlColor: String? = null,
    val actionButtonBgColor: String? = null,
    val previousButtonBgColor: String? = null,
    val darkTextColor: String? = null,
    val grayTextColor: String? = null,
    val requiredMarkColor: String? = null,
    val previousButtonTextColor: String? = null,
    val actionButtonTextColor: String? = null
)
