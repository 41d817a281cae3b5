/*
 * Shows ranked comic rows from PaihingItem lists handed to ListAdapter's submitList.
 * PaihingDiffCallback pairs old and new rows by rank, and only rows whose fields changed are
 * rebound. Each row shows its rank on a badge coloured by position, its text fields as given, and
 * its cover. A tap reports the row's current adapter position rather than the item, so the caller
 * looks up the item itself.
 */
package com.albevex.manhu.homepage

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.albevex.manhu.R
import com.albevex.manhu.comic.utils.ImageLoadUtil

/**
 * When this is null, rows still get a click listener, but a tap does nothing.
 */
class PaihingAdapter(
    private val onItemClick: ((Int) -> Unit)? = null
) : ListAdapter<PaihingItem, PaihingAdapter.PaihingViewHolder>(PaihingDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaihingViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_paihing, parent, false)
        return PaihingViewHolder(view)
    }

    override fun onBindViewHolder(holder: PaihingViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item, onItemClick)
    }

    class PaihingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvRank: TextView = itemView.findViewById(R.id.tvRank)
        private val ivCover: ImageView = itemView.findViewById(R.id.ivCover)
        private val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        private val tvUpdateStatus: TextView = itemView.findViewById(R.id.tvUpdateStatus)
        private val tvDescription: TextView = itemView.findViewById(R.id.tvDescription)
        private val tvHotCount: TextView = itemView.findViewById(R.id.tvHotCount)
        private val tvRating: TextView = itemView.findViewById(R.id.tvRating)
        private val tvViewCount: TextView = itemView.findViewById(R.id.tvViewCount)

        fun bind(item: PaihingItem, onItemClick: ((Int) -> Unit)?) {
            tvRank.text = item.rank.toString()
            // Ranks 1, 2 and 3 each get their own badge background. Every other value, including 0
            // or a negative rank, gets the grey one.
            val rankBackground = when (item.rank) {
                1 -> R.drawable.bg_rank_yellow
                2 -> R.drawable.bg_rank_blue
                3 -> R.drawable.bg_rank_pink
                else -> R.drawable.bg_rank_grey
            }
            tvRank.background = ContextCompat.getDrawable(itemView.context, rankBackground)
            tvTitle.text = item.title
            tvUpdateStatus.text = item.updateStatus
            tvDescription.text = item.description
            // hotCount is a string placed before the 万热度 suffix, so "12.5" shows as 12.5万热度.
            // viewCount below gets no suffix here, unlike in RankingAdapter.
            tvHotCount.text = "${item.hotCount}万热度"
            tvRating.text = item.rating
            tvViewCount.text = item.viewCount

            if (item.coverUrl.isNotEmpty()) {
                ImageLoadUtil.showImgWithDefault(ivCover, item.coverUrl)
            } else {
                ivCover.setImageResource(R.mipmap.ic_app)
            }

            // The listener is replaced on every bind. It reads adapterPosition at tap time, so
            // after inserts or moves it reports where the row is now. NO_POSITION, which appears
            // while a row is being removed or before layout, is ignored.
            itemView.setOnClickListener {
                val pos = adapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    onItemClick?.invoke(pos)
                }
            }
        }
    }

    class PaihingDiffCallback : DiffUtil.ItemCallback<PaihingItem>() {
        override fun areItemsTheSame(oldItem: PaihingItem, newItem: PaihingItem): Boolean {
            // Rank is the row identity. If two entries in one list share a rank, the matching
            // between old and new rows becomes ambiguous.
            return oldItem.rank == newItem.rank
        }

        override fun areContentsTheSame(oldItem: PaihingItem, newItem: PaihingItem): Boolean {
            // Data-class equality compares all eight fields. Any change, even to the cover URL
            // alone, rebinds the row.
            return oldItem == newItem
        }
    }
}
