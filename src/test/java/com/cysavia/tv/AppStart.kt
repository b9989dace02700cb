package com.cysavia.tv

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.syveria.android.sdk.network.OmsManager
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.tv.activity.HomeActivity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start on the Robolectric host (tools/start.sh runs it, see the README): points the
 * stored OMS and events base URLs at the server stand-in (-Doms.url), starts the launcher activity and prints
 * the screen it shows. With -Dlogin=ID:PASSWORD it types them on the Login screen, presses Login
 * and prints the next screen. Not a test: it asserts nothing.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        val url = System.getProperty("oms.url", "http://127.0.0.1:8099/")
        StoreKey.OMS_BASE_URL.putString(url)
        StoreKey.SOCCER_BASE_URL.putString(url)
        OmsManager.reinitService()
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        idleUntil(3) { false }
        print(activity, "start")
        val login = System.getProperty("login", "").split(":")
        if (login.size == 2) {
            activity.findViewById<TextView>(com.syveria.android.tv.R.id.inputCustomerID).text = login[0]
            activity.findViewById<TextView>(com.syveria.android.tv.R.id.inputPassword).text = login[1]
            activity.findViewById<View>(com.syveria.android.tv.R.id.btnLogin).performClick()
            idleUntil(10) { false }
            print(activity, "after-login")
        }
    }

    private fun print(activity: HomeActivity, name: String) {
        val root = activity.window.decorView
        println("=== Screen: $name")
        dump(root, 0)
        try {
            root.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 1920, 1080)
            val bitmap = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val file = File("target/screen-$name.png")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("=== PNG: ${file.absolutePath}")
        } catch (e: Throwable) {
            println("=== no PNG: $e")
        }
    }

    private fun dump(view: View, depth: Int) {
        if (view.visibility != View.VISIBLE) return
        val id = if (view.id > 0) try { view.resources.getResourceEntryName(view.id) } catch (e: Exception) { "" } else ""
        val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
        println("  ".repeat(depth) + view.javaClass.simpleName + (if (id.isEmpty()) "" else " #$id") + text)
        if (view is ViewGroup) for (i in 0 until view.childCount) dump(view.getChildAt(i), depth + 1)
    }
}
