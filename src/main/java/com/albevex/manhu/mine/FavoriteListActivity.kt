/*
 * Shows the shelved books in a three-column grid; tapping one opens its detail page.
 */
package com.albevex.manhu.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.albevex.manhu.R
import com.albevex.manhu.comic.ComicDetailActivity
import com.albevex.manhu.comic.RecommendBookAdapter
import com.albevex.manhu.comic.utils.BookshelfManager

class FavoriteListActivity : AppCompatActivity() {

    /**
     * Created at construction with an empty list; onResume fills it.
     */
    private val bookAdapter = RecommendBookAdapter(emptyList()) { book ->
        ComicDetailActivity.start(this, book)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list)
        findViewById<TextView>(R.id.tvTitle).text = "我的书架"
        findViewById<RecyclerView>(R.id.rvList).apply {
            layoutManager = GridLayoutManager(context, 3)
            adapter = bookAdapter
        }
    }

    /**
     * Reloads the shelf on every resume, so a book added or removed in ComicDetailActivity shows
     * up when the user comes back.
     */
    override fun onResume() {
        super.onResume()
        bookAdapter.updateData(BookshelfManager.getBooks(this))
    }

    companion object {
        fun start(context: Context) = context.startActivity(Intent(context, FavoriteListActivity::class.java))
    }
}
