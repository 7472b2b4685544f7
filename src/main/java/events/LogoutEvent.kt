/*
 * A marker event with no data, posted by LifecycleObserver to log out.
 */
package events

class LogoutEvent
