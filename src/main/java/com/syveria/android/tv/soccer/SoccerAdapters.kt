/*
 * One generic ListAdapter holds the inflate, bind and click wiring. Each soccer adapter supplies
 * only its row layout and a bind lambda that fills that layout's views from one item. DiffUtil
 * treats items as the same only when they are the same instance, and compares their contents with
 * equals.
 */
package com.syveria.android.tv.soccer

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.syveria.android.sdk.utils.format
import com.syveria.android.tv.R
import java.util.Date

/**
 * A list of [layout] rows bound by [bind]; a click reports the row's item to [onClick].
 */
open class SoccerListAdapter<T : Any>(
    private val layout: Int,
    private val onClick: (T) -> Unit,
    private val bind: (View, T) -> Unit
) : ListAdapter<T, SoccerListAdapter.Holder>(object : DiffUtil.ItemCallback<T>() {
    /**
     * Identity check: a new list of equal but new objects is seen as removals and insertions, not
     * as changes.
     */
    override fun areItemsTheSame(oldItem: T, newItem: T) = oldItem === newItem

    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: T, newItem: T) = oldItem == newItem
}) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(layout, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = getItem(position)
        bind(holder.itemView, item)
        // The listener is set again on every bind, so it reports the item currently bound to this
        // row.
        holder.itemView.setOnClickListener { onClick(item) }
    }

    // Implements DpadViewHolder for the D-pad RecyclerView library.
    class Holder(view: View) : RecyclerView.ViewHolder(view), DpadViewHolder
}

class SoccerBannerAdapter(onClick: (SoccerBanner) -> Unit) :
    SoccerListAdapter<SoccerBanner>(R.layout.soccer_banner_item, onClick, { view, item ->
        view.findViewById<TextView>(R.id.soccerTitle).text = item.game
        view.findViewById<TextView>(R.id.soccerText).text = item.description
    })

class SoccerDateAdapter(onClick: (SoccerDate) -> Unit) :
    SoccerListAdapter<SoccerDate>(R.layout.soccer_chip_item, onClick, { view, item ->
        (view as TextView).text = format(Date(item.time), "EEE dd MMM")
        // Selection is shown through the activated state.
        view.isActivated = item.isSelected
    })

class SoccerLeaguesAdapter(onClick: (SoccerLeague) -> Unit) :
    SoccerListAdapter<SoccerLeague>(R.layout.soccer_chip_item, onClick, { view, item ->
        (view as TextView).text = item.name
        view.isActivated = item.isSelected
    })

class SoccerEventAdapter(onClick: (SoccerEvent) -> Unit) :
    SoccerListAdapter<SoccerEvent>(R.layout.soccer_event_item, onClick, { view, item ->
        view.findViewById<TextView>(R.id.soccerTitle).text = "${format(item.dateStart, "HH:mm")}  ${item.game}"
        view.findViewById<TextView>(R.id.soccerText).text = item.gameStatus
    })
