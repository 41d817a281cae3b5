/*
 * Shows ranked comic rows, without a rank badge, from RankingItem lists passed to ListAdapter's
 * submitList. RankingDiffCallback pairs old and new rows by rank so that only changed rows are
 * rebound. Each row writes its text fields, adding 万热度 after the hot count and 万 after the view
 * count, and loads the cover or falls back to the app icon. A tap reports the row's adapter
 * position at tap time, and the caller does the item lookup.
 */
package com.albevex.manhu.homepage

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.albevex.manhu.R
import com.albevex.manhu.comic.utils.ImageLoadUtil

/**
 * When no callback is given, rows stay clickable, but a tap has no effect.
 */
class RankingAdapter(
    private val onItemClick: ((Int) -> Unit)? = null
) : ListAdapter<RankingItem, RankingAdapter.RankingViewHolder>(RankingDiffCallback()) {

    // 创建ViewHolder
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RankingViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_ranking, parent, false)
        return RankingViewHolder(view)
    }

    // 绑定数据到ViewHolder
    override fun onBindViewHolder(holder: RankingViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item, onItemClick)
    }

    // 列表项ViewHolder
    class RankingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivCover: ImageView = itemView.findViewById(R.id.ivCover)
        private val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        private val tvUpdateStatus: TextView = itemView.findViewById(R.id.tvUpdateStatus)
        private val tvDescription: TextView = itemView.findViewById(R.id.tvDescription)
        private val tvHotCount: TextView = itemView.findViewById(R.id.tvHotCount)
        private val tvRating: TextView = itemView.findViewById(R.id.tvRating)
        private val tvViewCount: TextView = itemView.findViewById(R.id.tvViewCount)

        // 绑定单个漫画数据
        fun bind(item: RankingItem, onItemClick: ((Int) -> Unit)?) {
            // 设置文本内容
            tvTitle.text = item.title
            tvUpdateStatus.text = item.updateStatus
            tvDescription.text = item.description
            tvHotCount.text = "${item.hotCount}万热度" // 热度格式化
            tvRating.text = item.rating
            // The value is inserted unchanged before the suffix, so a viewCount of 8.3 shows as
            // 8.3万.
            tvViewCount.text = "${item.viewCount}万" // 观看人数格式化

            // 加载封面图片
            if (item.coverUrl.isNotEmpty()) {
                ImageLoadUtil.showImgWithDefault(ivCover,item.coverUrl)
            }else{
                ivCover.setImageResource(R.mipmap.ic_app)
            }

            // 点击事件处理
            itemView.setOnClickListener {
                // The position is read when the tap happens, not when the row is bound, so it
                // stays correct after the list shifts. NO_POSITION, which appears during removal
                // or before layout, is dropped.
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    onItemClick?.invoke(position)
                }
            }
        }
    }

    // 差异化计算（用于高效更新列表）
    class RankingDiffCallback : DiffUtil.ItemCallback<RankingItem>() {
        override fun areItemsTheSame(oldItem: RankingItem, newItem: RankingItem): Boolean {
            // Ranks must be unique within a list for rows to be matched reliably across updates.
            return oldItem.rank == newItem.rank // 使用排名作为唯一标识
        }

        override fun areContentsTheSame(oldItem: RankingItem, newItem: RankingItem): Boolean {
            // A row whose old and new items are equal under RankingItem's equals is left as is.
            // Otherwise the row is rebound.
            return oldItem == newItem // 数据内容是否完全一致
        }
    }
}
