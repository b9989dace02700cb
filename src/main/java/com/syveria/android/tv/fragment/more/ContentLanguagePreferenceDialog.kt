/*
 * Builds a multi-choice AlertDialog from two parallel string arrays: titles are shown and values
 * are stored. Values found in the stored list start out checked. The checked array is the dialog's
 * only state: every toggle updates it, and OK writes it back before notifying the listener.
 */
package com.syveria.android.tv.fragment.more

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.syveria.android.sdk.listeners.SharedListener
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.tv.R

/**
 * Asks which content languages to show. The checked language codes are stored comma-separated
 * under [StoreKey.PREFS_CONTENT_LANGUAGES]; OK is enabled once at least one is checked and then
 * tells the selection listener.
 */
class ContentLanguagePreferenceDialog : DialogFragment() {

    private var selectionListener: SharedListener? = null

    fun setSelectionListener(callback: SharedListener) {
        selectionListener = callback
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The two arrays are paired by index, so they must share order and length; checked is
        // sized by values.
        val titles = resources.getStringArray(R.array.prefs_languages_title)
        val values = resources.getStringArray(R.array.prefs_languages_values)
        // Example: a stored "en,fr" checks exactly the entries whose values are en and fr.
        val stored = StoreKey.PREFS_CONTENT_LANGUAGES.asString().split(",")
        val checked = BooleanArray(values.size) { stored.contains(values[it]) }
        val dialog = AlertDialog.Builder(requireContext())
            .setTitle(R.string.content_languages_title)
            .setMultiChoiceItems(titles, checked) { dialog, which, isChecked ->
                checked[which] = isChecked
                (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = checked.any { it }
            }
            .setPositiveButton(android.R.string.ok) { _, _ ->
                StoreKey.PREFS_CONTENT_LANGUAGES.putString(values.filterIndexed { index, _ -> checked[index] }.joinToString(","))
                selectionListener?.onComplete()
            }
            .create()
        // OK's starting state is set here because the button exists only once the dialog is shown;
        // with nothing checked, OK starts disabled.
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = checked.any { it }
        }
        return dialog
    }
}
