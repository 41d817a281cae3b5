/*
 * Grid adapter that reuses ClassBookAdapter's view holder and the item_class layout for any book
 * list, passing a tapped row's book to onClick.
 */
package com.albevex.manhu.comic

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.albevex.manhu.R
import com.albevex.manhu.comic.bean.BookItemBean
import com.albevex.manhu.find.ClassBookAdapter.RecommendBookViewHolder

class RecommendBookAdapter(
    private var books: List<BookItemBean>,
    private val onClick: (BookItemBean) -> Unit
) : RecyclerView.Adapter<RecommendBookViewHolder>() {

    /**
     * Replaces the whole list and rebinds every row; no per-item change is reported.
     */
    fun updateData(newBooks: List<BookItemBean>) {
        books = newBooks
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        RecommendBookViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_class, parent, false))

    override fun getItemCount(): Int = books.size

    override fun onBindViewHolder(holder: RecommendBookViewHolder, position: Int) {
        val book = books[position]
        holder.bind(book)
        // Reset on each bind, so a reused holder opens the book now in its row.
        holder.itemView.setOnClickListener { onClick(book) }
    }
}
