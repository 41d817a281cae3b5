/*
 * Shows one book passed in the intent, with a button that puts it on or takes it off the shelf
 * through BookshelfManager; the button label follows the stored state.
 */
package com.albevex.manhu.comic

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.albevex.manhu.R
import com.albevex.manhu.base.throttleClick
import com.albevex.manhu.comic.bean.BookItemBean
import com.albevex.manhu.comic.utils.BookshelfManager
import com.albevex.manhu.comic.utils.ImageLoadUtil

class ComicDetailActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comic_detail)
        // Throws if the activity was started without the extra, so callers go through start.
        val book = intent.getSerializableExtra(EXTRA_BOOK) as BookItemBean
        ImageLoadUtil.showImgWithDefault(findViewById(R.id.ivCover), book.coverUrl)
        findViewById<TextView>(R.id.tvTitle).text = book.name.ifBlank { book.title }
        findViewById<TextView>(R.id.tvChapter).text = "第${book.viewCount}话"

        val btnFavorite = findViewById<Button>(R.id.btnFavorite)
        val label = { shelved: Boolean -> if (shelved) "移出书架" else "加入书架" }
        btnFavorite.text = label(BookshelfManager.isShelved(this, book.id))
        // toggle returns the new shelf state, so the label follows what was stored; the throttle
        // drops a second tap within 500 ms.
        btnFavorite.throttleClick { btnFavorite.text = label(BookshelfManager.toggle(this, book)) }
    }

    companion object {
        private const val EXTRA_BOOK = "book"

        fun start(context: Context, book: BookItemBean) {
            context.startActivity(Intent(context, ComicDetailActivity::class.java).putExtra(EXTRA_BOOK, book))
        }
    }
}
