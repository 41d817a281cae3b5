package com.albevex.manhu

import android.graphics.Color
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.albevex.manhu.comic.bean.BookItemBean
import com.albevex.manhu.find.ClassFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class FindPageTest : AppTest() {

    private fun RecyclerView.titles() = (0 until childCount).map { getChildAt(it).findViewById<TextView>(R.id.tv_book_title).text.toString() }

    @Test
    fun eachTabListsTheSeriesOfItsKindInOrder() {
        val activity = launchMain()
        assertEquals(listOf("晨光", "暮雪", "青山"), activity.findList(0).titles().take(3))
        assertEquals(listOf("流云", "春溪", "无名之作"), activity.findList(1).titles().take(3))
        assertEquals(listOf("飞鸟", "暮雪", "春溪"), activity.findList(2).titles().take(3))
        assertEquals(listOf("暮雪", "无名之作", "星火"), activity.findList(3).titles())
        assertEquals(listOf("流云", "青山", "碧海"), activity.findList(4).titles().take(3))
    }

    @Test
    fun scrollingToTheEndLoadsTheNextPage() {
        val list = launchMain().findList(0)
        assertEquals(12, list.adapter!!.itemCount)
        list.scrollToPosition(11)
        waitUntil { list.adapter!!.itemCount == 14 }
    }

    @Test
    fun aTapOpensTheDetailOfThatBook() {
        launchMain().findList(2).getChildAt(1).performClick()
        assertEquals(BookItemBean("2", "暮雪", "乙", "$serverUrl/api/v1/series/2/thumbnail", "12"),
            nextStartedActivity().getSerializableExtra("book"))
    }

    @Test
    fun onlyTheSelectedTabHasTheSelectedStyle() {
        val activity = launchMain()
        activity.switchToFindPage(2)
        val tabs = activity.page<ClassFragment>().binding.tabLayout
        val labels = (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.tvTabText) }
        assertEquals(listOf("全部", "新作", "热门", "完结", "更新"), labels.map { it.text.toString() })
        labels.forEachIndexed { i, label ->
            val selected = i == 2
            assertEquals(if (selected) R.drawable.bg_tab_selected else R.drawable.bg_tab_unselected,
                shadowOf(label.background).createdFromResId)
            assertEquals(if (selected) Color.WHITE else Color.parseColor("#6B7280"), label.currentTextColor)
        }
    }
}
