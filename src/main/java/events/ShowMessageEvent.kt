/*
 * An event carrying an optional message to show, null by default.
 */
package events

class ShowMessageEvent(val message: String? = null)
