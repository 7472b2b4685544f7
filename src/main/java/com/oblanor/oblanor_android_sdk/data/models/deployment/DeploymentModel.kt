package com.oblanor.oblanor_android_sdk.data.models.deployment

import com.oblanor.oblanor_android_sdk.domain.model.Form
import com.oblanor.oblanor_android_sdk.domain.model.FormRules

/** The server's answer for a deployment key: its forms and the rules that show them. */
data class DeploymentModel(val forms: List<Form>?, val rules: List<FormRules>?)
