/*
 * Opens the main form as a bottom dialog. It requests two keys from RandomText and wraps the
 * dismiss and result callbacks as dialog actions. These are passed, together with the form data,
 * theme, parameters and the receiver's language, to MainFormDialogFragment.create, and the
 * fragment is then handed to showBottomDialogFragment.
 */
package com.oblanor.oblanor_android_sdk.ui.oblanor

import android.graphics.Bitmap
import androidx.fragment.app.FragmentActivity
import com.oblanor.oblanor_android_sdk.core.ex.showBottomDialogFragment
import com.oblanor.oblanor_android_sdk.core.random.RandomText
import com.oblanor.oblanor_android_sdk.domain.definitions.FormNomenclatureStandardization
import com.oblanor.oblanor_android_sdk.domain.model.Theme
import com.oblanor.oblanor_android_sdk.domain.usecases.postmetrics.PostMetrics
import com.oblanor.oblanor_android_sdk.ui.dialog.fragments.MainFormDialogFragment
import kotlinx.coroutines.CoroutineScope

fun Oblanor.showFormBlock(
    scope: CoroutineScope,
    formKey: String,
    eventKey: String?,
    screenImage: Bitmap?,
    formData: List<FormNomenclatureStandardization.FormDataStructure>,
    theme: Theme,
    formParameters: FormNomenclatureStandardization.FormParameters?,
    activity: FragmentActivity,
    postMetrics: PostMetrics
) {
    // Both keys come from RandomText.randomString, with arguments 10 and 20, and are requested
    // anew on every call, so each shown form gets its own cart and preview keys.
    val cartIDKey = RandomText.randomString(10)
    val previewKey = RandomText.randomString(20)
    // Dismissal and result go to separate callbacks, and both receive the same postMetrics use
    // case.
    val dismissAction = MainFormDialogFragment.Action(formDismissAction(postMetrics))
    // The scope is passed only to the result callback; the dismiss callback gets postMetrics
    // alone.
    val resultAction = MainFormDialogFragment.Action(formResultCallback(scope, postMetrics))
    showBottomDialogFragment(
        fragment = MainFormDialogFragment.create(
            formKey = formKey,
            eventKey = eventKey,
            action = resultAction,
            modelScreenImage = screenImage,
            cartIdKey = cartIDKey,
            previewKey = previewKey,
            dismissAction = dismissAction,
            language = this.language,
            formData = formData,
            theme = theme,
            formParameters = formParameters
        ),
        bottomDialogFragmentLauncher = bottomDialogFragmentLauncher,
        activity = activity
    )
}
