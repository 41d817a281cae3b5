/*
 * Checks the bookshelf. Books are added or removed with the button on a detail page and appear on
 * the shelf in the order added. A new shelf screen shows them, and an open one catches up after it
 * resumes.
 */
package com.albevex.manhu

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.albevex.manhu.comic.ComicDetailActivity
import com.albevex.manhu.comic.bean.BookItemBean
import com.albevex.manhu.mine.FavoriteListActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class ShelfTest : AppTest() {
    private val dawn = BookItemBean("1", "晨光", "甲", "", "11")
    /**
     * Series 5 has an empty name, so its title 无名之作 is what the pages show.
     */
    private val nameless = BookItemBean("5", "", "无名之作", "", "15")

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun Activity.shelved() = findViewById<RecyclerView>(R.id.rvList).texts(R.id.tv_book_title)

    /** The button's labels before and after a tap on [book]'s detail page. */
    private fun toggle(from: Activity, book: BookItemBean): String {
        ComicDetailActivity.start(from, book)
        val page = Robolectric.buildActivity(ComicDetailActivity::class.java, nextStartedActivity()).setup().get()
        // The detail page shows the name, or the title when the name is blank, and 第N话 from
        // viewCount.
        assertEquals(listOf(book.name.ifBlank { book.title }, "第${book.viewCount}话"), listOf(page.text(R.id.tvTitle), page.text(R.id.tvChapter)))
        val before = page.text(R.id.btnFavorite)
        page.findViewById<TextView>(R.id.btnFavorite).performClick()
        // The two labels are joined; for example, 加入书架 then 移出书架 when the book was not yet
        // shelved.
        return before + page.text(R.id.btnFavorite)
    }

    @Test
    fun shelvedBooksAreListedInOrderKeptAndTakenOff() {
        val shelf = Robolectric.buildActivity(FavoriteListActivity::class.java).setup()
        assertEquals("我的书架", shelf.get().text(R.id.tvTitle))
        assertEquals(emptyList<String>(), shelf.get().shelved())
        assertEquals("加入书架移出书架", toggle(shelf.get(), dawn))
        toggle(shelf.get(), nameless)

        // A new shelf screen lists both books in the order they were added.
        val again = Robolectric.buildActivity(FavoriteListActivity::class.java).setup().get()
        assertEquals(listOf("晨光", "无名之作"), again.shelved())
        assertEquals("移出书架加入书架", toggle(again, dawn))
        // The first screen picks up the removal after a pause and resume, so the test polls until
        // only 无名之作 is left.
        shelf.pause().resume()
        waitUntil { shelf.get().shelved() == listOf("无名之作") }

        shelf.get().findViewById<RecyclerView>(R.id.rvList).getChildAt(0).performClick()
        // The row must start exactly the bean that was shelved, empty cover and all.
        assertEquals(nameless, startedBook())
    }
}
