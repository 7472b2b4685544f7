/*
 * Builds a native feedback form in code as a bottom sheet. create fills every field before the
 * fragment is shown. onCreateView turns each block of formData into a component, and applyRules
 * recomputes which components are visible each time it is called back. send validates, posts a
 * screenshot when the form asks for one, posts the feedback and dismisses. finish lets only the
 * first of send, cancel or dismiss call a listener and choose the metrics action.
 */
package com.oblanor.oblanor_android_sdk.ui.dialog.fragments

import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.oblanor.oblanor_android_sdk.R
import com.oblanor.oblanor_android_sdk.data.models.metrics.MetricsModel
import com.oblanor.oblanor_android_sdk.data.models.post.FeedbackPostModel
import com.oblanor.oblanor_android_sdk.data.network.ResponseSource
import com.oblanor.oblanor_android_sdk.data.network.services.FeedbackService
import com.oblanor.oblanor_android_sdk.di.DatabaseModule
import com.oblanor.oblanor_android_sdk.domain.definitions.FormNomenclatureStandardization.FormDataStructure
import com.oblanor.oblanor_android_sdk.domain.definitions.FormNomenclatureStandardization.FormParameters
import com.oblanor.oblanor_android_sdk.domain.model.Theme
import com.oblanor.oblanor_android_sdk.ui.oblanor.LITERALS
import com.oblanor.oblanor_android_sdk.ui.oblanor.OpenType
import com.oblanor.oblanor_android_sdk.ui.oblanor.metrics
import com.oblanor.oblanor_android_sdk.ui.stateprovider.FormMetaDataBridge
import com.oblanor.oblanor_android_sdk.ui.states.FormState
import com.oblanor.oblanor_android_sdk.ui.viewcomponents.ChoiceComponent
import com.oblanor.oblanor_android_sdk.ui.viewcomponents.ComponentData
import com.oblanor.oblanor_android_sdk.ui.viewcomponents.FormComponent
import com.oblanor.oblanor_android_sdk.ui.viewcomponents.NameComponent
import com.oblanor.oblanor_android_sdk.ui.viewcomponents.RatingComponent
import com.oblanor.oblanor_android_sdk.ui.viewcomponents.TextComponent
import kotlinx.coroutines.launch

/**
 * The native form: a bottom sheet with a component per block, shown or hidden by the blocks' rules. Send posts
 * the feedback and runs dismissAction; closing runs dismissAction; cancelling or a failed post runs action.
 * Each runs once, with the metrics of what happened.
 */
class MainFormDialogFragment : BottomSheetDialogFragment() {
    /**
     * Called with the fragment, the posted feedback (null when closed or cancelled), the metrics
     * of the outcome and, only on a failed send, the exception.
     */
    data class Action(var listener: (MainFormDialogFragment, FeedbackPostModel?, MetricsModel?, Exception?) -> Unit)

    /**
     * These lateinit fields are filled only by create and are kept neither in arguments nor in
     * saved state, so an instance must come from create before onCreateView reads them.
     */
    private lateinit var formKey: String
    private var eventKey: String? = null
    private lateinit var action: Action
    private lateinit var dismissAction: Action
    private lateinit var cartIdKey: String
    private lateinit var previewKey: String
    private lateinit var language: String
    private lateinit var formData: List<FormDataStructure>
    private lateinit var theme: Theme
    private lateinit var formParameters: FormParameters
    private var screenImage: Bitmap? = null
    /**
     * Empty until onCreateView, so applyRules and send touch no component before then.
     */
    private var components = listOf<FormComponent>()
    private var finished = false

    companion object {
        fun create(
            formKey: String,
            eventKey: String?,
            action: Action,
            modelScreenImage: Bitmap?,
            cartIdKey: String,
            previewKey: String,
            dismissAction: Action,
            language: String,
            formData: List<FormDataStructure>,
            theme: Theme,
            formParameters: FormParameters?
        ) = MainFormDialogFragment().also {
            it.formKey = formKey
            it.eventKey = eventKey
            it.action = action
            it.dismissAction = dismissAction
            it.screenImage = modelScreenImage
            it.cartIdKey = cartIdKey
            it.previewKey = previewKey
            it.language = language
            it.formData = formData
            it.theme = theme
            // Without parameters, the metrics say the form opened as a bottom sheet with
            // LITERALS.formOpeningSuccessful as the reason, not skipped, skip code 0, and an empty
            // event name when eventKey is null.
            it.formParameters = formParameters ?: FormParameters(
                eventKey.orEmpty(), OpenType.BottomSheet.type, LITERALS.formOpeningSuccessful, formKey, false, 0
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is created, which onCreate precedes.
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(android.graphics.Color.WHITE)
        }
        // The header's close icon dismisses, which reaches onDismiss and so reports "closed".
        root.addView(LinearLayout(context).apply {
            gravity = Gravity.END
            setBackgroundColor(theme.headerBgColor)
            addView(ImageView(context).apply {
                setImageResource(android.R.drawable.ic_menu_close_clear_cancel)
                setColorFilter(theme.headerTextColor)
                contentDescription = "close"
                setOnClickListener { dismiss() }
            })
        })
        val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        // A block whose type is not one of these five gives no component, so it never shows,
        // answers or validates. Each component gets applyRules as its callback.
        components = formData.mapNotNull { block ->
            when (block.type) {
                "text", "email" -> TextComponent(context, block, theme, ::applyRules)
                "name" -> NameComponent(context, block, theme, ::applyRules)
                "rating" -> RatingComponent(context, block, theme, ::applyRules)
                "choice" -> ChoiceComponent(context, block, theme, ::applyRules)
                else -> null
            }
        }
        components.forEach {
            column.addView(it)
            it.isComponentAttachedToPage = true
        }
        column.addView(Button(context).apply {
            text = "Send"
            setTextColor(theme.actionButtonTextColor)
            backgroundTintList = ColorStateList.valueOf(theme.actionButtonBgColor)
            setOnClickListener { send(this) }
        })
        root.addView(ScrollView(context).apply { addView(column) })
        // One pass before showing, so blocks targeted by "show" rules start hidden.
        applyRules()
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        FormMetaDataBridge.setFormState(FormState.FormOpened(formKey))
    }

    /**
     * A block targeted by a "show" rule starts hidden, any other shown; a rule whose block's answer is ("is")
     * or is not ("is_not") one of its elements shows or hides ("show"/"hide") its targets. A block that
     * gets hidden loses its answer.
     */
    private fun applyRules() {
        // Gathers every component's current answer, keyed by block id, into one ComponentData.
        val data = ComponentData()
        components.forEach { it.getData(data) }
        // Pairs each rule with the id of the block that owns it, because the rule tests its
        // owner's answer.
        val rules = formData.flatMap { it.rules?.ruleList.orEmpty().filterNotNull().map { rule -> it.layoutID to rule } }
        components.forEach { component ->
            var visible = rules.none { (_, rule) -> rule.action == "show" && component.layoutID in rule.targets }
            // Rules apply in order and the last passing one decides. Example: block B is the
            // target of rule "A is yes, show". B starts hidden; when A's answer is "yes", answered
            // is true and the operator is "is", so visible becomes true; a failing test leaves the
            // value as it was.
            rules.filter { (_, rule) -> component.layoutID in rule.targets }.forEach { (source, rule) ->
                val answered = data.answers[source]?.toString() in rule.elements
                // One test covers both operators: "is" passes when the answer is listed, and any
                // other operator, such as "is_not", passes when it is not.
                if (answered == (rule.operator == "is")) visible = rule.action == "show"
            }
            component.isComponentVisible = visible
            // A component that is hidden and holds an answer is reset, so its answer is cleared.
            if (!component.checkComponentVisibility() && component.layoutID in data.answers) component.resetView()
        }
    }

    private fun send(button: Button) {
        val data = ComponentData()
        components.forEach {
            // Errors can show only from the first send on.
            it.canComponentShowErrors = true
            it.getData(data)
        }
        // Any error stops the send and leaves the button enabled.
        if (data.errors.isNotEmpty()) return
        // Disabled so that a second tap cannot post again while the coroutine runs.
        button.isEnabled = false
        lifecycleScope.launch {
            // The screenshot goes first when the form asks for one; the feedback refers to it by its token.
            val screenshot = screenImage?.takeIf { DatabaseModule.database.deploymentDao().getForm(formKey)?.sendOptions?.screenshot == true }
                ?.let { FeedbackService().postScreenshot(it) }
            val feedback = FeedbackPostModel(
                formKey, eventKey, cartIdKey, previewKey, language, data.answers, FormMetaDataBridge.metaDataToSend(),
                (screenshot as? ResponseSource.Success)?.data
            )
            // A failed screenshot post becomes the outcome and the feedback is not posted. With no
            // screenshot, or with a successful one, the feedback is posted.
            val answer = screenshot as? ResponseSource.Error ?: FeedbackService().postFeedback(feedback)
            if (answer is ResponseSource.Error) {
                finish(action, feedback, "error", Exception("Sending the feedback failed (${answer.code}): ${answer.message}"))
            } else {
                FormMetaDataBridge.setFormState(FormState.FormSent(DatabaseModule.gson.toJson(feedback)))
                finish(dismissAction, feedback, "sent", null)
            }
            // dismiss comes after finish, so the finish in onDismiss is ignored and the outcome
            // stays "sent" or "error".
            dismiss()
        }
    }

    private fun finish(with: Action, feedback: FeedbackPostModel?, metricsAction: String, exception: Exception?) {
        // The first finish wins; later calls from onCancel or onDismiss do nothing.
        if (finished) return
        finished = true
        with.listener(this, feedback, formParameters.metrics(metricsAction), exception)
    }

    /**
     * A back press or a tap outside gives "canceled" to action; the dismissal that follows finds
     * finished already set.
     */
    override fun onCancel(dialog: DialogInterface) {
        finish(action, null, "canceled", null)
        super.onCancel(dialog)
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Any other close, the header icon included, gives "closed" to dismissAction, unless send
        // or cancel finished first.
        finish(dismissAction, null, "closed", null)
        super.onDismiss(dialog)
    }
}
