/*
 * Shows recorded programme schedules as rows of a title and a subtitle built from channel name and
 * formatted start time, and reports the clicked schedule through the constructor callback. The
 * whole list is swapped by submitList, which then redraws every row.
 */
package com.syveria.android.tv.catchup

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syveria.android.sdk.catchup.EpgProgrammeRecording
import com.syveria.android.sdk.utils.format
import com.syveria.android.tv.R

/**
 * Rows of recording schedules (title; channel and start time). A click reports the schedule.
 */
class HomeCatchupScheduleAdapter(private val onClick: (EpgProgrammeRecording) -> Unit) :
    RecyclerView.Adapter<HomeCatchupScheduleAdapter.Holder>() {

    /**
     * Replaced, never mutated, by submitList; starts empty so getItemCount is zero until the first
     * submit.
     */
    private var list: List<EpgProgrammeRecording> = emptyList()

    fun submitList(newList: List<EpgProgrammeRecording>) {
        list = newList
        // No diffing is done, so every visible row is rebound and no item animations run.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.catchup_schedule_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = list[position]
        holder.title.text = item.title
        // Null parts are dropped before joining: with both parts present they are separated by " ·
        // ", a channel name alone gives just that name, and both missing gives an empty subtitle.
        holder.subTitle.text = listOfNotNull(item.channelName, item.startAt?.let { format(it, "yyyy-MM-dd HH:mm") })
            .joinToString(" · ")
        holder.itemView.setOnClickListener { onClick(item) }
    }

    override fun getItemCount(): Int = list.size

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Child views are looked up once per holder rather than on every bind.
         */
        val title: TextView = view.findViewById(R.id.textTitle)
        val subTitle: TextView = view.findViewById(R.id.textSubTitle)
    }
}
