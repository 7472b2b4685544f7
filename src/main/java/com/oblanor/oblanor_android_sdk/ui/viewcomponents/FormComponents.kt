/*
 * Builds the native form's input views from FormDataStructure blocks. Each FormComponent lays out
 * a vertical column with a title and a hidden error line, and its subclass adds the input and
 * supplies answer(). On send, getData puts each answer into ComponentData.answers, or the block's
 * id into errors, and shows the error line only once canComponentShowErrors is on. Every edit or
 * choice calls onChange so the owner can react. ChoiceComponent tags each radio button with its
 * value id, and RatingComponent reuses it laid out horizontally with a legend.
 */
package com.oblanor.oblanor_android_sdk.ui.viewcomponents

import android.content.Context
import android.content.res.ColorStateList
import android.text.InputType
import android.util.Patterns
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import com.oblanor.oblanor_android_sdk.domain.definitions.FormNomenclatureStandardization.FormDataStructure
import com.oblanor.oblanor_android_sdk.domain.model.Theme

/** One block of the native form: its title (with a mark when required), its error line, and its input. */
internal abstract class FormComponent(
    context: Context,
    protected val block: FormDataStructure,
    protected val theme: Theme,
    protected val onChange: () -> Unit
) : ViewComponent(context) {
    /**
     * getData and checkComponentVisibility read these flags; a component starts visible,
     * unattached and with its errors hidden until the owner sets canComponentShowErrors.
     */
    override var isComponentVisible = true
    override var isComponentAttachedToPage = false
    override var canComponentShowErrors = false
    override val layoutID = block.layoutID
    /**
     * A missing type becomes an empty string, so checks such as type == "email" are false.
     */
    override val type = block.type.orEmpty()

    protected val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private val error = TextView(context).apply { setTextColor(theme.requiredMarkColor); visibility = View.GONE }

    init {
        addView(column, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // setPadding takes pixels, not dp.
        column.setPadding(32, 24, 32, 8)
        column.addView(TextView(context).apply {
            // A required block's title gets " *", e.g. "Email *".
            text = block.title.orEmpty() + if (block.required) " *" else ""
            setTextColor(theme.darkTextColor)
        })
        column.addView(error)
    }

    /** The answer, or null when none is given. */
    protected abstract fun answer(): Any?

    protected open fun isValid(answer: Any) = true

    /** Hands in the answer, or, when required and empty or when invalid, the block's id as an error. */
    override fun getData(data: ComponentData) {
        // A hidden component hands in neither an answer nor an error, so a required but hidden
        // block does not hold up sending.
        if (!isComponentVisible) return
        val answer = answer()
        // A null answer is a problem only when the block is required, while a given answer must
        // pass isValid even when the block is optional; e.g. an optional email "abc" still gives
        // "Not valid".
        val problem = when {
            answer == null -> if (block.required) "Required" else null
            !isValid(answer) -> "Not valid"
            else -> null
        }
        // Answers are keyed by layoutID in insertion order, so a later component with the same
        // layoutID overwrites an earlier answer.
        if (problem != null) data.errors += layoutID else if (answer != null) data.answers[layoutID] = answer
        // data is filled either way; only the error line's display depends on this flag.
        if (canComponentShowErrors) {
            error.text = problem
            error.visibility = if (problem == null) View.GONE else View.VISIBLE
        }
    }

    /**
     * Applies the flag to the view and returns it to the caller.
     */
    override fun checkComponentVisibility(): Boolean {
        visibility = if (isComponentVisible) View.VISIBLE else View.GONE
        return isComponentVisible
    }

    protected fun input(hint: String?) = EditText(context).apply {
        this.hint = hint
        setHintTextColor(theme.grayTextColor)
        // This also fires when resetView calls setText(""), so a reset calls onChange.
        doAfterTextChanged { onChange() }
    }
}

/** A text or e-mail input. */
internal class TextComponent(context: Context, block: FormDataStructure, theme: Theme, onChange: () -> Unit) :
    FormComponent(context, block, theme, onChange) {
    private val field = input(block.placeholder).apply {
        // Only email blocks get the e-mail keyboard; other types keep the default text input.
        if (type == "email") inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
    }

    init {
        column.addView(field)
    }

    /**
     * Blank input counts as no answer, so "   " on a required block gives "Required".
     */
    override fun answer() = field.text.toString().trim().ifEmpty { null }

    override fun isValid(answer: Any) = type != "email" || Patterns.EMAIL_ADDRESS.matcher(answer.toString()).matches()

    override fun resetView() = field.setText("")
}

/** First and last name. */
internal class NameComponent(context: Context, block: FormDataStructure, theme: Theme, onChange: () -> Unit) :
    FormComponent(context, block, theme, onChange) {
    private val first = input(block.name?.firstname?.placeholder)
    private val last = input(block.name?.lastname?.placeholder)

    init {
        column.addView(first)
        column.addView(last)
    }

    override fun answer(): Any? {
        val names = mapOf("firstname" to first.text.toString().trim(), "lastname" to last.text.toString().trim())
        // One filled name is enough, and the other stays empty, e.g. {firstname=Ann, lastname=}.
        return if (names.values.all { it.isEmpty() }) null else names
    }

    override fun resetView() {
        first.setText("")
        last.setText("")
    }
}

/** A choice from the block's values; the answer is the chosen value's id. */
internal open class ChoiceComponent(
    context: Context,
    block: FormDataStructure,
    theme: Theme,
    onChange: () -> Unit,
    horizontal: Boolean = false
) : FormComponent(context, block, theme, onChange) {
    private val group = RadioGroup(context).apply {
        orientation = if (horizontal) RadioGroup.HORIZONTAL else RadioGroup.VERTICAL
    }

    init {
        block.values.orEmpty().forEach { value ->
            group.addView(RadioButton(context).apply {
                // RadioGroup tracks the checked button by view id, so each button needs a unique
                // one for checkedRadioButtonId to find it.
                id = View.generateViewId()
                text = value.viewerValue
                // The tag holds the value's id, and answer() returns it.
                tag = value.id
                buttonTintList = ColorStateList.valueOf(theme.selectedControlColor)
            })
        }
        // clearCheck also fires this listener, so resetView calls onChange.
        group.setOnCheckedChangeListener { _, _ -> onChange() }
        column.addView(group)
    }

    /**
     * With nothing checked the id is -1, findViewById finds no view, and the answer is null.
     */
    override fun answer() = group.findViewById<RadioButton>(group.checkedRadioButtonId)?.tag

    override fun resetView() = group.clearCheck()
}

/** A rating scale: the values side by side, with the legend's low and high ends under them. */
internal class RatingComponent(context: Context, block: FormDataStructure, theme: Theme, onChange: () -> Unit) :
    ChoiceComponent(context, block, theme, onChange, horizontal = true) {
    init {
        column.addView(TextView(context).apply {
            // Missing ends give empty strings, e.g. "Bad … Good", or " … " when there is no
            // legend.
            text = "${block.legend?.legendLow.orEmpty()} … ${block.legend?.legendHigh.orEmpty()}"
            setTextColor(theme.grayTextColor)
        })
    }
}
