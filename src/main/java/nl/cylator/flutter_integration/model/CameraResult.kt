/*
 * Holds the file path of one camera result; the path may be null.
 */
package nl.cylator.flutter_integration.model

data class CameraResult(val path: String?)
