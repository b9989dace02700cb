package com.syveria.android.tv.widget.utils

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * The binding of the fragment's current view, made with [bind] on first use and again when the
 * fragment has a new view.
 */
fun <T : ViewBinding> Fragment.viewBinding(bind: (View) -> T) = object : ReadOnlyProperty<Fragment, T> {
    private var binding: T? = null

    override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        val view = thisRef.requireView()
        return binding?.takeIf { it.root === view } ?: bind(view).also { binding = it }
    }
}
