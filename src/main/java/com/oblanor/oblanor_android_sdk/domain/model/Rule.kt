/*
 * Describes a rule by its id, action, operator, targets and elements; every field must be supplied
 * and none is nullable.
 */
package com.oblanor.oblanor_android_sdk.domain.model

data class Rule(
    val ruleUUID: String,
    val action: String,
    val targets: List<String>,
    val operator: String,
    val elements: List<String>
)
