/*
 * Defines a form's block and opening-parameter models and the mappers that fill them from stored
 * data. toFormData parses each JSON block of a stored form with gson, then sets its id, its
 * required flag and its rules from the form's maps keyed by block id. toTheme turns an optional
 * custom theme into colour ints and falls back to a fixed default for each field.
 */
package com.oblanor.oblanor_android_sdk.domain.definitions

import android.graphics.Color
import com.oblanor.oblanor_android_sdk.data.localdb.model.FormEntity
import com.oblanor.oblanor_android_sdk.data.models.deployment.submodels.ThemeCustom
import com.oblanor.oblanor_android_sdk.di.DatabaseModule
import com.oblanor.oblanor_android_sdk.domain.model.BlockRules
import com.oblanor.oblanor_android_sdk.domain.model.Legend
import com.oblanor.oblanor_android_sdk.domain.model.NameSubElements
import com.oblanor.oblanor_android_sdk.domain.model.Rule
import com.oblanor.oblanor_android_sdk.domain.model.Theme
import com.oblanor.oblanor_android_sdk.domain.model.Values

object FormNomenclatureStandardization {
    /** One block of a form; type is "text", "email", "name", "rating" or "choice". rules: those whose answer is this block's. */
    data class FormDataStructure(
        val layoutID: String,
        val type: String?,
        val title: String?,
        val placeholder: String?,
        val required: Boolean,
        val values: List<Values>?,
        val legend: Legend?,
        val name: NameSubElements?,
        val rules: BlockRules?
    )

    /**
     * How a form was opened; MainFormDialogFragment builds its metrics from these values.
     */
    data class FormParameters(
        val eventName: String,
        val openType: String,
        val reason: String,
        val formKey: String,
        val isFormSkipped: Boolean,
        val skipCode: Int
    )
}

/** The stored form's blocks in their order, with what requiredMap and blockRules say of each. */
internal fun FormEntity.toFormData() = blocks?.entrySet().orEmpty().map { (id, block) ->
    val gson = DatabaseModule.gson
    // copy overrides whatever the block's JSON holds: layoutID becomes the map key, required is
    // true only when requiredMap holds true for that id (a missing entry gives false), and rules
    // is null when blockRules has no entry for the id.
    gson.fromJson(block, FormNomenclatureStandardization.FormDataStructure::class.java).copy(
        layoutID = id,
        required = requiredMap?.get(id)?.asBoolean == true,
        rules = blockRules?.get(id)?.let { BlockRules(id, gson.fromJson(it, Array<Rule>::class.java).toList()) }
    )
}

internal fun ThemeCustom?.toTheme(): Theme {
    // A null field takes its default; a text that parseColor cannot read throws
    // IllegalArgumentException.
    fun color(value: String?, default: String) = Color.parseColor(value ?: default)
    return Theme(
        color(this?.headerBgColor, "#1E88E5"),
        color(this?.headerTextColor, "#FFFFFF"),
        color(this?.selectedControlColor, "#1E88E5"),
        color(this?.actionButtonBgColor, "#1E88E5"),
        color(this?.previousButtonBgColor, "#EEEEEE"),
        color(this?.darkTextColor, "#212121"),
        color(this?.grayTextColor, "#757575"),
        color(this?.requiredMarkColor, "#E53935"),
        color(this?.previousButtonTextColor, "#212121"),
        color(this?.actionButtonTextColor, "#FFFFFF")
    )
}
