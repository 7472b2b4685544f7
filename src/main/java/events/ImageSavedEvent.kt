/*
 * An event carrying the saved image's path, which may be null.
 */
package events

class ImageSavedEvent(val path: String?)
