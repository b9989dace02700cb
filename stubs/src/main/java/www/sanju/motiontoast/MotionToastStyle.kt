/*
 * Small replacement of the MotionToast library (www.sanju.motiontoast), written for this project:
 * the library is not served here. Style of a toast: its accent colour.
 */
package www.sanju.motiontoast

enum class MotionToastStyle(val color: Int) {
    INFO(0xFF3E8EDE.toInt())
}
