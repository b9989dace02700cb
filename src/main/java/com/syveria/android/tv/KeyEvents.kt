package com.syveria.android.tv

import android.view.KeyEvent

/**
 * Remote key checks. Each is true only for the key's ACTION_DOWN event, so a press acts once and
 * its ACTION_UP passes through; a null event is never a match.
 */
fun keycodeBack(event: KeyEvent?): Boolean = isKeyDown(event, KeyEvent.KEYCODE_BACK)

fun keycodeDpadDown(event: KeyEvent?): Boolean = isKeyDown(event, KeyEvent.KEYCODE_DPAD_DOWN)

fun keycodeLeftDpad(event: KeyEvent?): Boolean = isKeyDown(event, KeyEvent.KEYCODE_DPAD_LEFT)

fun keycodeRightDpad(event: KeyEvent?): Boolean = isKeyDown(event, KeyEvent.KEYCODE_DPAD_RIGHT)

/**
 * Receiver form of [keycodeLeftDpad] (callers use both).
 */
@JvmName("keycodeLeftDpadOf")
fun KeyEvent.keycodeLeftDpad(): Boolean = keycodeLeftDpad(this)

private fun isKeyDown(event: KeyEvent?, keyCode: Int): Boolean =
    event != null && event.action == KeyEvent.ACTION_DOWN && event.keyCode == keyCode
