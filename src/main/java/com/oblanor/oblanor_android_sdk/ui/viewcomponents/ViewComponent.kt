/*
 * Declares what each concrete component view, itself a ConstraintLayout, must supply: three state
 * flags, a method that takes ComponentData, two identifying strings, a visibility check and a
 * reset.
 */
package com.oblanor.oblanor_android_sdk.ui.viewcomponents

import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout

internal abstract class ViewComponent(context: Context) : ConstraintLayout(context){

    abstract var isComponentVisible: Boolean
    abstract var isComponentAttachedToPage: Boolean
    abstract var canComponentShowErrors: Boolean

    abstract fun getData(data: ComponentData)
    abstract val layoutID: String
    abstract val type: String
    abstract fun checkComponentVisibility(): Boolean
    abstract fun resetView()
}
