/*
 * A marker event with no data, used for navigating back.
 */
package events

class NavigateBackEvent
