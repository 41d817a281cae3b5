/*
 * Checks the daily-update and ranking screens opened from home. Each lists the series in its own
 * order with the fields shown on the row, the ranking marks its first three rows with coloured
 * badges, and a row tap opens the book.
 */
package com.albevex.manhu

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.albevex.manhu.comic.bean.BookItemBean
import com.albevex.manhu.databinding.FragmentHomepageBinding
import com.albevex.manhu.homepage.HomePageFragment
import com.albevex.manhu.homepage.PaihingActivity
import com.albevex.manhu.homepage.PaihingAdapter
import com.albevex.manhu.homepage.RankingActivity
import com.albevex.manhu.homepage.RankingAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * An 800dp-tall screen lets the first rows, up to index 3, be laid out as children.
 */
@Config(qualifiers = "h800dp")
class RankingsTest : AppTest() {

    private fun <T : Activity> openFromHome(tab: (FragmentHomepageBinding) -> View, screen: Class<T>, title: String): RecyclerView {
        tab(launchMain().page<HomePageFragment>().binding).performClick()
        // The click only records an intent, so the screen is built here from that intent and run
        // through setup.
        val activity = Robolectric.buildActivity(screen, nextStartedActivity()).setup().get()
        assertEquals(title, activity.findViewById<TextView>(R.id.tvTitle).text)
        // Rows arrive after loading, so the helper waits for the first child.
        return activity.findViewById<RecyclerView>(R.id.rvList).also { waitUntil { it.childCount > 0 } }
    }

    @Test
    fun dailyListShowsTheLatestUpdatedFirstAndOpensARow() {
        val rows = openFromHome({ it.tabDaily }, RankingActivity::class.java, "每日更新")
        val items = (rows.adapter as RankingAdapter).currentList
        assertEquals(listOf("流云", "青山", "碧海", "晨光", "飞鸟", "春溪", "秋原", "冬岭", "夏荷", "暮雪", "远帆", "归舟", "无名之作", "星火"),
            items.map { it.title })
        // The first row has rank 1, counted from one, and its status, summary, rating and view
        // count come from its series.
        assertEquals(listOf(1, "连载中", "简介7", "9.7", "50"), items[0].let { listOf(it.rank, it.updateStatus, it.description, it.rating, it.viewCount) })
        assertEquals("已完结", items[13].updateStatus)
        // A view count of 50 is shown as 50万热度 in one view and as 50万 in the other.
        assertEquals(listOf("50万热度", "50万"), listOf(R.id.tvHotCount, R.id.tvViewCount).map { rows.texts(it)[0] })
        rows.getChildAt(1).performClick()
        // Row 1, 青山, opens with id 3, the server's thumbnail URL as cover and view count 13.
        assertEquals(BookItemBean("3", "青山", "丙", "$serverUrl/api/v1/series/3/thumbnail", "13"), startedBook())
    }

    @Test
    fun rankingShowsTheMostViewedFirstWithBadgesForTheTopThree() {
        val rows = openFromHome({ it.tabRanking }, PaihingActivity::class.java, "排行榜")
        assertEquals(listOf("飞鸟", "暮雪", "春溪", "碧海", "星火", "晨光", "无名之作"), (rows.adapter as PaihingAdapter).currentList.take(7).map { it.title })
        assertEquals("1200万热度", rows.texts(R.id.tvHotCount)[0])
        val badges = (0 until 4).map { shadowOf(rows.getChildAt(it).findViewById<TextView>(R.id.tvRank).background).createdFromResId }
        // Ranks one to three get yellow, blue and pink badges, and the fourth row falls back to
        // grey.
        assertEquals(listOf(R.drawable.bg_rank_yellow, R.drawable.bg_rank_blue, R.drawable.bg_rank_pink, R.drawable.bg_rank_grey), badges)
        rows.getChildAt(3).performClick()
        // The fourth row, 碧海, carries id 4.
        assertEquals("4", startedBook().id)
    }
}
