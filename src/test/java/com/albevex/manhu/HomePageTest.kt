/*
 * Checks the home page once it has loaded from the test server. The banner turns every three
 * seconds and wraps around, the recommend grid refreshes to six distinct picks, and the recent and
 * featured lists draw from the recommended books, with every row opening its book. Time is moved
 * on by idling the main looper. With the server stopped, the page stays empty.
 */
package com.albevex.manhu

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.albevex.manhu.homepage.HomePageFragment
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class HomePageTest : AppTest() {

    /**
     * Advances the paused main looper's clock by millis and runs every task that falls due;
     * idleFor(0) runs only those already due.
     */
    private fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    private fun loadedHome(): HomePageFragment {
        val home = launchMain().page<HomePageFragment>()
        // The second indicator at half alpha and two rows in the woman list mark the page as
        // drawn.
        waitUntil { home.binding.indicator2.alpha == 0.5f && home.binding.rvWomanBookList.childCount == 2 }
        // Thread.sleep passes real time, which idleFor does not, and idleFor(0) then runs whatever
        // became due on the main looper.
        Thread.sleep(200)
        idleFor(0)
        return home
    }

    @Test
    fun bannerShowsTheSeriesTurnsEveryThreeSecondsAndLoops() {
        val home = loadedHome()
        val banner = home.binding.vpBanner
        assertEquals(listOf("晨光", "暮雪", "青山"), home.bannerBooks.map { it.name })
        assertEquals("$serverUrl/api/v1/series/2/thumbnail", home.bannerBooks[1].coverUrl)
        // At 2900 ms the banner is still on item 0 and by 3100 ms it is on item 1, so it turns at
        // three seconds; the selected indicator then has full alpha and the other half.
        idleFor(2900)
        assertEquals(0, banner.currentItem)
        idleFor(200)
        assertEquals(listOf(1, 0.5f, 1f), listOf(banner.currentItem, home.binding.indicator1.alpha, home.binding.indicator2.alpha))

        // With three banner books, position 3 wraps round to the first, 晨光, so the click must
        // start bannerBooks[0].
        banner.setCurrentItem(3, false)
        idleFor(0)
        // ViewPager2 draws its pages in a RecyclerView held as its first child.
        val fourth = (banner.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(3)!!.itemView
        assertEquals("晨光", fourth.findViewById<TextView>(R.id.tvTitle).text)
        fourth.performClick()
        assertEquals(home.bannerBooks[0], startedBook())
    }

    @Test
    fun recommendGridShowsTheSeriesAndEachRefreshPicksSix() {
        val home = loadedHome()
        val grid = home.binding.rvRemBookList
        assertEquals(listOf("晨光", "暮雪", "青山", "碧海", "无名之作", "飞鸟", "流云", "星火", "春溪", "秋原", "冬岭", "夏荷"),
            grid.texts(R.id.tv_book_title))
        // The first row, 晨光, shows 第11话 under its title.
        assertEquals("第11话", grid.texts(R.id.tv_view_count)[0])

        home.binding.tvRecommendMore.performClick()
        idleFor(0)
        val picked = grid.texts(R.id.tv_book_title)
        // Six distinct titles, all among the recommended books; a book with an empty name, such as
        // series 5, counts by its title 无名之作.
        assertEquals(6, picked.toSet().size)
        assertTrue(home.recommendBooks.map { it.name.ifEmpty { it.title } }.containsAll(picked))
        grid.getChildAt(2).performClick()
        assertEquals(picked[2], startedBook().let { it.name.ifEmpty { it.title } })
    }

    @Test
    fun recentUpdatesAndFeaturedListsComeFromTheRecommendedBooks() {
        val home = loadedHome()
        val recent = home.binding.rvRecentUpdates
        // Keys each recommended book by its shown text, its name or else its title, so rows can be
        // matched back to their beans.
        val byName = home.recommendBooks.associateBy { it.name.ifBlank { it.title } }
        assertEquals(3, recent.childCount)
        // Each chapter line is 第N话, with N that book's viewCount, and each update time is a single
        // digit followed by hours or days.
        assertEquals(recent.texts(R.id.tvTitle).map { "第${byName.getValue(it).viewCount}话" }, recent.texts(R.id.tvChapter))
        assertTrue(recent.texts(R.id.tvUpdateTime).all { it.matches(Regex("更新于[1-9](小时|天)前")) })
        val featured = home.binding.rvManBookList.texts(R.id.tvFeatureTitle) + home.binding.rvWomanBookList.texts(R.id.tvFeatureTitle)
        // The man and woman lists together show four different recommended books.
        assertEquals(4, featured.toSet().size)
        assertTrue(byName.keys.containsAll(featured))

        recent.getChildAt(1).performClick()
        assertEquals(byName.getValue(recent.texts(R.id.tvTitle)[1]), startedBook())
        // The woman list has two rows and the four titles are distinct, so the man list fills
        // indices 0 and 1 and featured[2] is the woman list's first row.
        home.binding.rvWomanBookList.getChildAt(0).performClick()
        assertEquals(byName.getValue(featured[2]), startedBook())
    }

    @Test
    fun withTheServerDownThePageStaysEmpty() {
        // stop(0) shuts the server without waiting; the sleep gives the failing requests real time
        // to end before the lists are checked empty.
        server.stop(0)
        val home = launchMain().page<HomePageFragment>()
        Thread.sleep(500)
        idleFor(0)
        assertTrue(home.bannerBooks.isEmpty() && home.recommendBooks.isEmpty())
    }
}
