package com.oblanor.oblanor_android_sdk.ui.viewcomponents

/** What the form's components hand in on send: their answers by layoutID, and the ids of required ones left empty or invalid. */
class ComponentData {
    val answers = LinkedHashMap<String, Any>()
    val errors = ArrayList<String>()
}
