package com.albevex.manhu

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.albevex.manhu.comic.bean.BookItemBean
import com.albevex.manhu.homepage.HomePageFragment
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class HomePageTest : AppTest() {

    private fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** The home page once the banner, the grid and the lists have their series and details. */
    private fun loadedHome(): HomePageFragment {
        val home = launchMain().page<HomePageFragment>()
        waitUntil {
            home.binding.indicator2.alpha == 0.5f && home.binding.rvRecentUpdates.childCount == 3 &&
                home.binding.rvWomanBookList.childCount == 2
        }
        Thread.sleep(200)
        idleFor(0)
        return home
    }

    private fun RecyclerView.texts(id: Int) = (0 until childCount).map { getChildAt(it).findViewById<TextView>(id).text.toString() }

    private fun startedBook() = nextStartedActivity().getSerializableExtra("book") as BookItemBean

    @Test
    fun bannerShowsTheServerSeriesLoopsAndTurnsEveryThreeSeconds() {
        val home = loadedHome()
        assertEquals(listOf("晨光", "暮雪", "青山"), home.bannerBooks.map { it.name })
        assertEquals("$serverUrl/api/v1/series/2/thumbnail", home.bannerBooks[1].coverUrl)
        val pager = home.binding.vpBanner
        val pages = pager.getChildAt(0) as RecyclerView
        assertEquals(listOf("晨光"), pages.texts(R.id.tvTitle))
        assertEquals(listOf(1f, 0.5f, 0.5f), listOf(home.binding.indicator1, home.binding.indicator2, home.binding.indicator3).map { it.alpha })

        idleFor(2900)
        assertEquals(0, pager.currentItem)
        idleFor(200)
        assertEquals(1, pager.currentItem)
        assertEquals(1f, home.binding.indicator2.alpha)
        assertEquals(0.5f, home.binding.indicator1.alpha)

        pager.setCurrentItem(3, false)
        idleFor(0)
        val fourth = pages.findViewHolderForAdapterPosition(3)!!.itemView
        assertEquals("晨光", fourth.findViewById<TextView>(R.id.tvTitle).text)
        assertEquals(1f, home.binding.indicator1.alpha)
        fourth.performClick()
        assertEquals(home.bannerBooks[0], startedBook())
    }

    @Test
    fun recommendGridShowsTheSeriesAndEachRefreshPicksAtMostSix() {
        val home = loadedHome()
        val grid = home.binding.rvRemBookList
        assertEquals(listOf("晨光", "暮雪", "青山", "碧海", "无名之作", "飞鸟", "流云", "星火", "春溪", "秋原", "冬岭", "夏荷"),
            grid.texts(R.id.tv_book_title))
        assertEquals("第11话", grid.texts(R.id.tv_view_count)[0])

        home.binding.tvRecommendMore.performClick()
        idleFor(0)
        val picked = grid.texts(R.id.tv_book_title)
        assertEquals(6, picked.toSet().size)
        assertTrue(home.recommendBooks.map { it.name.ifEmpty { it.title } }.containsAll(picked))
        assertEquals(12, home.recommendBooks.size)

        grid.getChildAt(2).performClick()
        assertEquals(picked[2], startedBook().let { it.name.ifEmpty { it.title } })
    }

    @Test
    fun recentUpdatesAndFeaturedListsComeFromTheRecommendedBooks() {
        val home = loadedHome()
        val recent = home.binding.rvRecentUpdates
        val byName = home.recommendBooks.associateBy { it.name.ifBlank { it.title } }
        recent.texts(R.id.tvTitle).zip(recent.texts(R.id.tvChapter)).forEach { (name, chapter) ->
            assertEquals("第${byName.getValue(name).viewCount}话", chapter)
        }
        assertTrue(recent.texts(R.id.tvUpdateTime).all { it.matches(Regex("更新于[1-9](小时|天)前")) })
        assertTrue(recent.texts(R.id.tvViewCount).all { it.endsWith("万") })
        val featured = home.binding.rvManBookList.texts(R.id.tvFeatureTitle) + home.binding.rvWomanBookList.texts(R.id.tvFeatureTitle)
        assertEquals(4, featured.toSet().size)
        assertTrue(byName.keys.containsAll(featured))

        recent.getChildAt(1).performClick()
        assertEquals(byName.getValue(recent.texts(R.id.tvTitle)[1]), startedBook())
        home.binding.rvWomanBookList.getChildAt(0).performClick()
        assertEquals(byName.getValue(featured[2]), startedBook())
    }

    @Test
    fun withTheServerDownThePageStaysEmpty() {
        server.stop(0)
        val home = launchMain().page<HomePageFragment>()
        repeat(25) {
            idleFor(20)
            Thread.sleep(20)
        }
        assertTrue(home.bannerBooks.isEmpty() && home.recommendBooks.isEmpty())
        assertEquals(0, home.binding.rvRemBookList.childCount + home.binding.rvRecentUpdates.childCount)
    }
}
