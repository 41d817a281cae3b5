/*
 * Checks the find page against the series the test server serves: each of the five category tabs
 * lists its series in a set order, a row opens its book, reaching the end of a list loads more
 * rows, and only the chosen tab wears the selected style.
 */
package com.albevex.manhu

import android.graphics.Color
import android.widget.TextView
import com.albevex.manhu.find.ClassFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class FindPageTest : AppTest() {

    @Test
    fun eachTabListsTheSeriesOfItsKindInOrderAndOpensABook() {
        val activity = launchMain()
        // Takes the first three titles of each of tabs 0 to 4, so the lists are compared by order
        // and not only by content.
        val firsts = (0..4).map { activity.findList(it).texts(R.id.tv_book_title).take(3) }
        assertEquals(listOf(listOf("晨光", "暮雪", "青山"), listOf("流云", "春溪", "无名之作"), listOf("飞鸟", "暮雪", "春溪"),
            listOf("暮雪", "无名之作", "星火"), listOf("流云", "青山", "碧海")), firsts)
        // Tab 3 shows exactly three rows, so the three titles above are its whole list.
        assertEquals(3, activity.findList(3).childCount)

        // Row 1 of tab 2 is 暮雪 in the lists above, so that is the book the click must start.
        activity.findList(2).getChildAt(1).performClick()
        assertEquals("暮雪", startedBook().name)
    }

    @Test
    fun scrollingToTheEndLoadsTheNextPage() {
        val list = launchMain().findList(0)
        assertEquals(12, list.adapter!!.itemCount)
        list.scrollToPosition(11)
        // The first page holds 12 rows and the next page adds two, so the count is polled until it
        // reaches 14.
        waitUntil { list.adapter!!.itemCount == 14 }
    }

    @Test
    fun onlyTheSelectedTabHasTheSelectedStyle() {
        val activity = launchMain()
        activity.switchToFindPage(2)
        val tabs = activity.page<ClassFragment>().binding.tabLayout
        val labels = (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.tvTabText) }
        assertEquals(listOf("全部", "新作", "热门", "完结", "更新"), labels.map { it.text.toString() })
        // Pairs each label's background drawable with its text colour; after switchToFindPage(2)
        // only the third label, 热门, may have bg_tab_selected and white text.
        val styles = labels.map { shadowOf(it.background).createdFromResId to it.currentTextColor }
        val unselected = R.drawable.bg_tab_unselected to Color.parseColor("#6B7280")
        assertEquals(listOf(unselected, unselected, R.drawable.bg_tab_selected to Color.WHITE, unselected, unselected), styles)
    }
}
