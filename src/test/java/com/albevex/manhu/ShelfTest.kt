package com.albevex.manhu

import android.app.Activity
import android.widget.Button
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
    private val nameless = BookItemBean("5", "", "无名之作", "", "15")

    private fun openDetail(from: Activity, book: BookItemBean): ComicDetailActivity {
        ComicDetailActivity.start(from, book)
        return Robolectric.buildActivity(ComicDetailActivity::class.java, nextStartedActivity()).setup().get()
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun FavoriteListActivity.shelved(): List<String> {
        val list = findViewById<RecyclerView>(R.id.rvList)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_book_title).text.toString() }
    }

    @Test
    fun shelvedBooksAreListedInOrderKeptAndTakenOff() {
        val shelf = Robolectric.buildActivity(FavoriteListActivity::class.java).setup()
        assertEquals("我的书架", shelf.get().text(R.id.tvTitle))
        assertEquals(emptyList<String>(), shelf.get().shelved())

        val dawnPage = openDetail(shelf.get(), dawn)
        assertEquals(listOf("晨光", "第11话", "加入书架"), listOf(R.id.tvTitle, R.id.tvChapter, R.id.btnFavorite).map { dawnPage.text(it) })
        dawnPage.findViewById<Button>(R.id.btnFavorite).performClick()
        assertEquals("移出书架", dawnPage.text(R.id.btnFavorite))
        val namelessPage = openDetail(shelf.get(), nameless)
        assertEquals("无名之作", namelessPage.text(R.id.tvTitle))
        namelessPage.findViewById<Button>(R.id.btnFavorite).performClick()

        val again = Robolectric.buildActivity(FavoriteListActivity::class.java).setup().get()
        assertEquals(listOf("晨光", "无名之作"), again.shelved())

        val dawnAgain = openDetail(again, dawn)
        assertEquals("移出书架", dawnAgain.text(R.id.btnFavorite))
        dawnAgain.findViewById<Button>(R.id.btnFavorite).performClick()
        assertEquals("加入书架", dawnAgain.text(R.id.btnFavorite))
        shelf.pause().resume()
        waitUntil { shelf.get().shelved() == listOf("无名之作") }

        shelf.get().findViewById<RecyclerView>(R.id.rvList).getChildAt(0).performClick()
        assertEquals(nameless, nextStartedActivity().getSerializableExtra("book"))
    }
}
