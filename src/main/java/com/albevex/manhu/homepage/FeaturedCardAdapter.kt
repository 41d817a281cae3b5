/*
 * Binds a list of books to inflated feature cards, each showing a cover and a title, and reports a
 * tap with the tapped book. The adapter keeps no copy of the data. It reads the caller's mutable
 * list directly, and submitItems rewrites that list in place and then redraws every card.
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

class FeaturedCardAdapter(
    private val books: MutableList<BookItemBean>,
    private val onItemClick: (BookItemBean) -> Unit
) : RecyclerView.Adapter<FeaturedCardAdapter.FeaturedViewHolder>() {

    /**
     * newItems must not be the list given to the constructor, because clearing that list first
     * would leave nothing to add. notifyDataSetChanged then rebinds every card without any
     * diffing.
     */
    fun submitItems(newItems: List<BookItemBean>) {
        books.clear()
        books.addAll(newItems)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeaturedViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_feature_card, parent, false)
        return FeaturedViewHolder(view)
    }

    override fun getItemCount(): Int = books.size

    override fun onBindViewHolder(holder: FeaturedViewHolder, position: Int) {
        val item = books[position]
        holder.bind(item)
        // The listener captures the book bound here, so a tap reports this book rather than
        // whichever book the holder shows after a later rebind.
        holder.itemView.setOnClickListener { onItemClick(item) }
    }

    class FeaturedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivCover: ImageView = itemView.findViewById(R.id.ivFeatureCover)
        private val tvTitle: TextView = itemView.findViewById(R.id.tvFeatureTitle)

        fun bind(book: BookItemBean) {
            // A blank name falls back to the title. For example, name "  " with title "X" shows X.
            // The fallback is used even when the title is blank too.
            tvTitle.text = book.name.ifBlank { book.title }
            // Only an empty URL shows the app icon. A URL made of spaces is still passed to the
            // image loader.
            if (book.coverUrl.isNotEmpty()) {
                ImageLoadUtil.showImgWithDefault(ivCover, book.coverUrl)
            } else {
                ivCover.setImageResource(R.mipmap.ic_app)
            }
        }
    }
}
