/*
 * Base class for the ranking screens. A subclass gives the title, the sort key, a row constructor
 * and a list adapter. onCreate loads the first 20 series in that sort, keeps them as books for
 * opening, and submits one row per series.
 */
package com.albevex.manhu.homepage

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.albevex.manhu.R
import com.albevex.manhu.comic.ComicDetailActivity
import com.albevex.manhu.comic.bean.BookItemBean
import com.albevex.manhu.comic.utils.HttpUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** A titled list of the series sorted by [sort], a row each from [toRow]; a tap opens its book. */
abstract class SeriesRankActivity<T>(
    private val pageTitle: String,
    private val sort: String,
    private val toRow: (Int, String, String, String, String, String, String, String) -> T
) : AppCompatActivity() {

    protected abstract val rowAdapter: ListAdapter<T, *>
    private var books: List<BookItemBean> = emptyList()

    /**
     * Position indexes books, which match the submitted rows one to one because both come from the
     * same series list.
     */
    protected fun openBook(position: Int) = ComicDetailActivity.start(this, books[position])

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list)
        findViewById<TextView>(R.id.tvTitle).text = pageTitle
        findViewById<RecyclerView>(R.id.rvList).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = rowAdapter
        }
        CoroutineScope(Dispatchers.Main).launch {
            val page = withContext(Dispatchers.IO) {
                HttpUtil.getJson("/api/v1/series?page=0&size=20&sort=$sort")
            } ?: return@launch
            val series = HttpUtil.seriesOf(page)
            books = series.map(BookItemBean::fromSeries)
            rowAdapter.submitList(series.mapIndexed { index, item ->
                val views = item.optString("views")
                // Each row gets rank index + 1, the name or else the title, a status label chosen
                // by whether status is ENDED, the summary, views, rating, views again, and the
                // cover URL built from the id; the third series gets rank 3.
                toRow(index + 1, item.optString("name").ifBlank { item.optString("title") },
                    if (item.optString("status") == "ENDED") "已完结" else "连载中",
                    item.optString("summary"), views, item.optString("rating"), views, books[index].coverUrl)
            })
        }
    }
}
