/*
 * Checks ad placement by SerialConfig.adFlag. With 1, the home feed and the find list each get an
 * ad view, the list has one extra row and keeps paging, and the puzzle restart resets progress.
 * With 2, no ad appears.
 */
package com.albevex.manhu

import android.view.ViewGroup
import android.widget.TextView
import com.albevex.manhu.homepage.HomePageFragment
import com.albevex.manhu.splash.SerialConfig
import org.junit.Assert.assertEquals
import org.junit.Test

class AdsTest : AppTest() {

    @Test
    fun adFlagOneFillsTheAdSlotsAndRestartsAfterTheRewardedAd() {
        SerialConfig.adFlag = 1
        val activity = launchMain()
        val homeAd = activity.page<HomePageFragment>().binding.feedContainer.getChildAt(0)
        val list = activity.findList(0)
        // 12 books plus one ad row, against 12 with no ad in the other test.
        assertEquals(13, list.adapter!!.itemCount)
        val listAd = list.getChildAt(3).findViewById<ViewGroup>(R.id.feed_container).getChildAt(0)
        assertEquals(listOf("广告", "广告"), listOf(homeAd, listAd).map { (it as TextView).text })
        list.scrollToPosition(12)
        // Reaching the end triggers the next page, after which the count is 15.
        waitUntil { list.adapter!!.itemCount == 15 }
        list.scrollToPosition(14)
        waitUntil { list.texts(R.id.tv_book_title).takeLast(3) == listOf("夏荷", "远帆", "归舟") }

        val puzzle = activity.puzzle()
        val piece = puzzle.pieces()[0]
        // Placing one piece correctly and then restarting must bring the count back to zero of
        // nine.
        puzzle.drag(piece, piece.correctRow, piece.correctCol)
        puzzle.binding.btnRestart.performClick()
        assertEquals("已放置 0/9", puzzle.binding.tvProgress.text)
    }

    @Test
    fun anyOtherAdFlagRequestsNoAd() {
        SerialConfig.adFlag = 2
        val activity = launchMain()
        assertEquals(0, activity.page<HomePageFragment>().binding.feedContainer.childCount)
        val list = activity.findList(0)
        assertEquals(12, list.adapter!!.itemCount)
        assertEquals(null, list.getChildAt(3).findViewById<ViewGroup>(R.id.feed_container))
    }
}
