/*
 * Shows books in a RecyclerView and, when SerialConfig.adFlag is 1, adds one feed ad cell at
 * adapter position min(3, book count). The position helpers translate between adapter positions
 * and book indices around that slot, and they read the ad flag on each call rather than caching
 * it. The ad content is requested once, when its cell first attaches to the window. Replacing the
 * list with updateData allows one new request, while addData does not.
 */
package com.albevex.manhu.find

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.albevex.manhu.R
import com.albevex.manhu.ad.AdUtil
import com.albevex.manhu.comic.bean.BookItemBean
import com.albevex.manhu.comic.utils.DisplayUtils
import com.albevex.manhu.comic.utils.ImageLoadUtil
import com.albevex.manhu.splash.SerialConfig

/**
 * When itemWidth is given, it is in dp and fixes the width of every book cell; taps on a book go
 * to onItemClickListener.
 */
class ClassBookAdapter(
    private val hostActivity: Activity,
    private var bookList: List<BookItemBean>,
    private val onItemClickListener: ((BookItemBean) -> Unit)? = null,
    private val itemWidth: Float? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Stops the ad from being requested again each time its cell is recycled and reattached during
     * scrolling.
     */
    private var hasRequestedFeedAd = false

    companion object {
        private const val VIEW_TYPE_BOOK = 1
        private const val VIEW_TYPE_FEED_AD = 2
        private const val FEED_AD_INSERT_POSITION = 3
    }

    private fun shouldShowFeedAd(): Boolean = SerialConfig.adFlag == 1

    private fun feedAdPosition(): Int {
        // With fewer than three books, the slot sits after the last book: 2 books put it at
        // position 2, and an empty list puts it at 0.
        return FEED_AD_INSERT_POSITION.coerceAtMost(bookList.size)
    }

    private fun isFeedAdPosition(adapterPosition: Int): Boolean {
        return shouldShowFeedAd() && adapterPosition == feedAdPosition()
    }

    private fun bookIndexForAdapterPosition(adapterPosition: Int): Int {
        if (!shouldShowFeedAd()) return adapterPosition
        // Positions past the slot shift back by one. With 10 books the ad is at 3, position 4
        // shows book 3, and the item count is 11.
        return if (adapterPosition >= feedAdPosition()) adapterPosition - 1 else adapterPosition
    }

    fun updateData(newBookList: List<BookItemBean>) {
        bookList = newBookList
        hasRequestedFeedAd = false
        notifyDataSetChanged()
    }

    fun addData(newBooks: List<BookItemBean>) {
        // Example: 10 books plus 5 gives an item count of 16, so the inserted range starts at 11
        // and covers 5 items; with ads off it starts at 10.
        val originalSize = bookList.size
        bookList = bookList + newBooks
        // New books follow the ad slot, unless the slot sat last and moves in among them.
        if (shouldShowFeedAd() && originalSize < FEED_AD_INSERT_POSITION) notifyDataSetChanged()
        else notifyItemRangeInserted(itemCount - newBooks.size, newBooks.size)
    }

    override fun getItemViewType(position: Int): Int {
        return if (isFeedAdPosition(position)) VIEW_TYPE_FEED_AD else VIEW_TYPE_BOOK
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == VIEW_TYPE_FEED_AD) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_feed_ad, parent, false)
            FeedAdViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_class, parent, false)
            itemWidth?.let { width ->
                view.layoutParams = (view.layoutParams ?: ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )).apply {
                    // Converts the dp width to pixels and truncates it.
                    this.width = DisplayUtils.dp2px(parent.context, width).toInt()
                }
            }
            RecommendBookViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is FeedAdViewHolder -> holder.bind()
            is RecommendBookViewHolder -> {
                val bookIndex = bookIndexForAdapterPosition(position)
                val book = bookList[bookIndex]
                holder.bind(book)
                // The listener captures the book from this binding, so a tap reports that book.
                holder.itemView.setOnClickListener {
                    onItemClickListener?.invoke(book)
                }
            }
        }
    }

    /**
     * Adds one cell for the ad whenever ads are on, even when there are no books.
     */
    override fun getItemCount(): Int = bookList.size + if (shouldShowFeedAd()) 1 else 0

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is FeedAdViewHolder && shouldShowFeedAd() && !hasRequestedFeedAd) {
            hasRequestedFeedAd = true
            // The container is emptied before AdUtil.requestFeedsAd fills it.
            holder.getContainer().removeAllViews()
            AdUtil.requestFeedsAd(hostActivity, holder.getContainer())
        }
    }

    class RecommendBookViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivBookCover: ImageView = itemView.findViewById(R.id.iv_book_cover)
        private val tvBookTitle: TextView = itemView.findViewById(R.id.tv_book_title)
        private val tvViewCount: TextView = itemView.findViewById(R.id.tv_view_count)

        fun bind(book: BookItemBean) {
            // 设置书籍标题 - 优先使用 name 字段
            tvBookTitle.text = book.name.ifEmpty { book.title }

            // 使用API返回的集数/话数数据
            tvViewCount.text = if (book.viewCount.isNotEmpty()) {
                "第${book.viewCount}话"
            } else {
                "连载更新中"
            }

            // 设置封面图片 - 优先使用 coverUrl
            if (book.coverUrl.isNotEmpty()) {
                ImageLoadUtil.showImgWithDefault(ivBookCover, book.coverUrl)
            } else {
                ivBookCover.setImageResource(R.mipmap.ic_app)
            }
        }

        private fun generateScore(): Double {
            // 9.6-10.0之间的随机评分
            return (96..100).random() / 10.0
        }

        private fun generateFavoriteCount(): String {
            // 6-15万范围的随机收藏数
            val count = (60000..150000).random()
            return if (count >= 10000) {
                String.format("%.1f万", count / 10000.0f)
            } else {
                count.toString()
            }
        }
    }

    class FeedAdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val feedContainer: ViewGroup = itemView.findViewById(R.id.feed_container)

        /**
         * The ad cell needs no binding, because its content arrives through
         * onViewAttachedToWindow.
         */
        fun bind() = Unit

        fun getContainer(): ViewGroup = feedContainer
    }
}
