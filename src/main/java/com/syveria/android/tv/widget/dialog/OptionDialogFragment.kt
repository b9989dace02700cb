/*
 * Builds its buttons from the "options" argument, one per item, each reporting its own index to
 * selectionListener when clicked.
 */
package com.syveria.android.tv.widget.dialog

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isGone
import androidx.fragment.app.DialogFragment
import com.google.android.material.button.MaterialButton
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.tv.R

/**
 * Dialog with a title, a message and one button per option. Arguments: "type"
 * ([OptionDialogType]), "title", "message", "options" (list of [OptionListItem]). Choosing an
 * option passes its index to the selection listener; the listener dismisses the dialog.
 */
class OptionDialogFragment : DialogFragment() {

    /**
     * Renames the generated setter so that it does not clash on the JVM with setSelectionListener
     * below, which has the same signature.
     */
    @set:JvmName("selectionListenerValue")
    var selectionListener: SharedCallback<Int>? = null

    fun setSelectionListener(callback: SharedCallback<Int>) {
        selectionListener = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.option_dialog_fragment, container, false)
        view.findViewById<TextView>(R.id.option_title).text = arguments?.getString("title")
        view.findViewById<TextView>(R.id.option_message).apply {
            text = arguments?.getString("message")
            // The message view is hidden when the argument is null or empty.
            isGone = text.isNullOrEmpty()
        }
        val list = view.findViewById<LinearLayout>(R.id.option_list)
        options().forEachIndexed { index, item ->
            val button = inflater.inflate(R.layout.option_dialog_item, list, false) as MaterialButton
            button.text = item.label
            // The listener is read at click time, so one set after the view is made still receives
            // the index; with none set, a click does nothing.
            button.setOnClickListener { selectionListener?.onCallback(index) }
            list.addView(button)
        }
        // The first button takes focus for the D-pad; with no options getChildAt returns null and
        // nothing is focused.
        list.getChildAt(0)?.requestFocus()
        return view
    }

    private fun options(): List<OptionListItem> {
        val args = arguments ?: return emptyList()
        // The class-typed overload exists from API 33; older versions use the deprecated one.
        // Missing arguments or a missing key give an empty list.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            args.getParcelableArrayList("options", OptionListItem::class.java)
        } else {
            @Suppress("DEPRECATION")
            args.getParcelableArrayList("options")
        } ?: emptyList()
    }
}
