/*
 * Small replacement of the MotionToast library (www.sanju.motiontoast), written for this project:
 * the library is not served here. It shows a dark toast-like card (title and message) over the
 * activity's content for the given time, then removes it.
 */
package www.sanju.motiontoast

import android.app.Activity
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

class MotionToast {
    companion object {
        /** Tag of the card view, to find it in the view tree. */
        const val TOAST_TAG = "MotionToast"

        /**
         * Shows the card at [position] (Gravity flags; centred horizontally unless a horizontal
         * gravity is given) for [duration] milliseconds. A null or empty title shows the message
         * alone; a null font keeps the default typeface.
         */
        @JvmStatic
        fun darkColorToast(
            context: Activity,
            title: String?,
            message: String,
            style: MotionToastStyle,
            position: Int,
            duration: Long,
            font: Typeface?
        ) {
            val content = context.findViewById<ViewGroup>(android.R.id.content) ?: return
            val density = context.resources.displayMetrics.density
            val padding = (16 * density).toInt()
            val card = LinearLayout(context).apply {
                tag = TOAST_TAG
                orientation = LinearLayout.VERTICAL
                setPadding(padding, padding, padding, padding)
                background = GradientDrawable().apply {
                    setColor(Color.parseColor("#EE202124"))
                    cornerRadius = 12 * density
                    setStroke((3 * density).toInt(), style.color)
                }
                elevation = 24 * density
            }
            if (!title.isNullOrEmpty()) {
                card.addView(TextView(context).apply {
                    text = title
                    setTextColor(style.color)
                    textSize = 18f
                    typeface = Typeface.create(font, Typeface.BOLD)
                })
            }
            card.addView(TextView(context).apply {
                text = message
                setTextColor(Color.WHITE)
                textSize = 16f
                if (font != null) typeface = font
            })
            val gravity = if (position and Gravity.HORIZONTAL_GRAVITY_MASK == 0) {
                position or Gravity.CENTER_HORIZONTAL
            } else position
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                gravity
            ).apply {
                setMargins(padding * 2, padding * 2, padding * 2, padding * 2)
            }
            content.addView(card, params)
            card.postDelayed({ (card.parent as? ViewGroup)?.removeView(card) }, duration)
        }
    }
}
