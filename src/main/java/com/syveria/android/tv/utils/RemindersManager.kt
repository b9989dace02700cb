package com.syveria.android.tv.utils

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.google.gson.Gson
import com.syveria.android.sdk.CasApplication
import com.syveria.android.sdk.model.Reminder
import java.util.Date

/**
 * Reminders saved on the device, each with an alarm that [ReminderReceiver] shows when it fires.
 */
object RemindersManager {
    private val gson = Gson()

    private val prefs get() = CasApplication.context.getSharedPreferences("reminders", Context.MODE_PRIVATE)

    /** A new id, one sequence for every [type]; it is the alarm's request code too. */
    fun getReminderId(type: String): Int {
        val id = prefs.getInt("next_id", 1)
        prefs.edit().putInt("next_id", id + 1).apply()
        return id
    }

    /** Schedules the alarm at [date]; [data] ("_title", "_message", ...) goes to the receiver. */
    fun startReminder(context: Context?, date: Date, data: Bundle, reminderId: Int) {
        context ?: return
        val intent = Intent(context, ReminderReceiver::class.java).putExtras(data)
        val operation = PendingIntent.getBroadcast(
            context, reminderId, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).set(AlarmManager.RTC_WAKEUP, date.time, operation)
    }

    fun saveReminder(reminder: Reminder) {
        prefs.edit().putString("reminders", gson.toJson(reminders() + reminder)).apply()
    }

    fun reminders(): List<Reminder> =
        prefs.getString("reminders", null)?.let { gson.fromJson(it, Array<Reminder>::class.java).toList() } ?: emptyList()
}

/**
 * Shows a reminder's title and message when its alarm fires.
 */
class ReminderReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val text = listOfNotNull(intent.getStringExtra("_title"), intent.getStringExtra("_message")).joinToString("\n")
        Toast.makeText(context, text, Toast.LENGTH_LONG).show()
    }
}
