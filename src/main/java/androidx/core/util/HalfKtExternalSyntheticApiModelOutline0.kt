/*
 * Wraps single calls to Android framework types as stateless static functions on one object: a
 * cast to OutcomeReceiver, builders for PrecomputedText parameters, ContentInfo and WindowInsets,
 * constructors for RoundedCorner and WindowInsetsAnimation values, and a display-cutout mode
 * setter. Because nothing is shared between calls, callers may use them in any order.
 */
package androidx.core.util

import android.content.ClipData
import android.graphics.Insets
import android.os.OutcomeReceiver
import android.text.PrecomputedText
import android.text.TextPaint
import android.view.ContentInfo
import android.view.RoundedCorner
import android.view.WindowInsets
import android.view.WindowInsetsAnimation
import android.view.WindowManager
import android.view.animation.Interpolator

/**
 * Outlined calls to platform APIs that only exist on newer Android versions.
 */
object HalfKtExternalSyntheticApiModelOutline0 {
    /**
     * Throws ClassCastException when obj is not an OutcomeReceiver, and a null obj fails too
     * because the target type is non-nullable.
     */
    @JvmStatic fun castToOutcomeReceiver(obj: Any?) = obj as OutcomeReceiver<*, *>

    @JvmStatic fun createPrecomputedTextParamsBuilder(paint: TextPaint) = PrecomputedText.Params.Builder(paint)

    @JvmStatic fun createContentInfoBuilder(clip: ClipData, source: Int) = ContentInfo.Builder(clip, source)

    @JvmStatic fun copyContentInfoBuilder(contentInfo: ContentInfo) = ContentInfo.Builder(contentInfo)

    @JvmStatic fun createRoundedCorner(
        position: Int,
        radius: Int,
        centerX: Int,
        centerY: Int
    ) = RoundedCorner(position, radius, centerX, centerY)

    @JvmStatic fun createWindowInsetsBuilder() = WindowInsets.Builder()

    @JvmStatic fun createWindowInsetsAnimationBounds(
        lower: Insets,
        upper: Insets
    ) = WindowInsetsAnimation.Bounds(lower, upper)

    /**
     * The interpolator may be null and is passed through unchanged.
     */
    @JvmStatic fun createWindowInsetsAnimation(
        typeMask: Int,
        interpolator: Interpolator?,
        durationMillis: Long
    ) = WindowInsetsAnimation(typeMask, interpolator, durationMillis)

    // Empty placeholder.
    @JvmStatic fun doNothing() {}

    /**
     * Mutates the caller's params object in place rather than returning a copy.
     */
    @JvmStatic fun setLayoutInDisplayCutoutMode(params: WindowManager.LayoutParams, mode: Int) {
        params.layoutInDisplayCutoutMode = mode
    }

    // Empty placeholder.
    @JvmStatic fun doNothing1() {}

    // Empty placeholder.
    @JvmStatic fun doNothing2() {}
}
