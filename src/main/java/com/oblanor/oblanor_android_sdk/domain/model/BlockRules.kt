/*
 * Holds a layout ID with its rules; list entries may be null.
 */
package com.oblanor.oblanor_android_sdk.domain.model

data class BlockRules(
    val layoutID: String,
    val ruleList: List<Rule?>
)
