/*
 * The image formats with their file extensions; JPEG's is "jpg".
 */
package media

enum class ImageFormat(val extension: String) {
    JPEG("jpg"),
}
