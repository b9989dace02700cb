package com.syveria.android.tv.widget.dialog

/**
 * Kind of [OptionDialogFragment], passed as the "type" argument.
 */
enum class OptionDialogType {
    CONFIRM
}
