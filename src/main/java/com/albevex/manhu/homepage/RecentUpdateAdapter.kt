/*
 * Shows recently updated books in a RecyclerView, with one item_recent_update row per entry.
 * submitList replaces the whole list and rebinds every row. Each bound row passes its item's book
 * to the click callback.
 */
package com.albevex.manhu.homepage

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.albevex.manhu.R
import com.albevex.manhu.comic.bean.BookItemBean
import com.albevex.manhu.comic.utils.ImageLoadUtil

class RecentUpdateAdapter(
    private val items: MutableList<RecentUpdateItem>,
    private val onItemClick: (BookItemBean) -> Unit
) : RecyclerView.Adapter<RecentUpdateAdapter.RecentViewHolder>() {

    /**
     * The list is cleared and refilled in place, so the list given to the constructor changes as
     * well; notifyDataSetChanged redraws all rows because no diff is computed.
     */
    fun submitList(newItems: List<RecentUpdateItem>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecentViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_recent_update, parent, false)
        return RecentViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecentViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item)
        // Holders are recycled, so the listener is set again on each bind and reports the book
        // bound here.
        holder.itemView.setOnClickListener { onItemClick(item.book) }
    }

    class RecentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivCover: ImageView = itemView.findViewById(R.id.ivCover)
        private val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        private val tvChapter: TextView = itemView.findViewById(R.id.tvChapter)
        private val tvUpdateTime: TextView = itemView.findViewById(R.id.tvUpdateTime)
        private val tvViewCount: TextView = itemView.findViewById(R.id.tvViewCount)

        fun bind(item: RecentUpdateItem) {
            // Uses title when name is empty or whitespace only.
            tvTitle.text = item.book.name.ifBlank { item.book.title }
            tvChapter.text = item.chapterTitle
            tvUpdateTime.text = item.updateDesc
            tvViewCount.text = item.viewDesc
            // An empty URL shows the app icon, which also replaces any cover left over from the
            // holder's previous row.
            if (item.book.coverUrl.isNotEmpty()) {
                ImageLoadUtil.showImgWithDefault(ivCover, item.book.coverUrl)
            } else {
                ivCover.setImageResource(R.mipmap.ic_app)
            }
        }
    }
}
