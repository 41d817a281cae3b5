/*
 * Feeds a ViewPager2 banner from a fixed book list. It reports an item count so large that paging
 * seems endless, while each position maps back to a book.
 */
package com.albevex.manhu.comic

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.albevex.manhu.R
import com.albevex.manhu.comic.bean.BookItemBean
import com.albevex.manhu.comic.utils.ImageLoadUtil

/** Banner pages that loop: page n shows books[n % size]. */
class BannerViewPagerAdapter(
    private val books: List<BookItemBean>,
    private val onClick: (ImageView, BookItemBean) -> Unit
) : RecyclerView.Adapter<BannerViewPagerAdapter.BannerViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        BannerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_banner, parent, false))

    /**
     * An empty list reports 0, so onBindViewHolder never runs the modulo by zero.
     */
    override fun getItemCount(): Int = if (books.isEmpty()) 0 else Int.MAX_VALUE

    override fun onBindViewHolder(holder: BannerViewHolder, position: Int) {
        // With 3 books, position 7 shows books[1].
        val book = books[position % books.size]
        holder.tvTitle.text = book.name.ifBlank { book.title }
        ImageLoadUtil.showImgWithDefault(holder.ivCover, book.coverUrl)
        // Set on every bind because holders are reused across positions; the cover view goes to
        // onClick along with the book.
        holder.itemView.setOnClickListener { onClick(holder.ivCover, book) }
    }

    class BannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivCover: ImageView = itemView.findViewById(R.id.ivCover)
        val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
    }
}
