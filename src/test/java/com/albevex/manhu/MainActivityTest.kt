/*
 * Checks page switching on the main screen: the bottom tabs move between the home, find and puzzle
 * pages, and the find page can be opened on a given category tab. Home's links open find tabs or
 * the daily, ranking and shelf screens.
 */
package com.albevex.manhu

import android.view.View
import com.albevex.manhu.find.BaseClassFragment
import com.albevex.manhu.find.ClassFragment
import com.albevex.manhu.homepage.HomePageFragment
import com.albevex.manhu.homepage.PaihingActivity
import com.albevex.manhu.homepage.RankingActivity
import com.albevex.manhu.mine.FavoriteListActivity
import com.albevex.manhu.splash.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test

class MainActivityTest : AppTest() {

    /**
     * single throws unless exactly one fragment matches, so it also checks that only one page is
     * visible; fragments of type BaseClassFragment are left out of the count.
     */
    private fun MainActivity.shownPage() = supportFragmentManager.fragments.single { it.isVisible && it !is BaseClassFragment }

    @Test
    fun opensOnHomeAndSwitchesBetweenThePages() {
        val activity = launchMain()
        val pages = listOf(R.id.tabHome, R.id.tabFind, R.id.tabPuzzle, R.id.tabHome).mapIndexed { i, tab ->
            if (i > 0) activity.findViewById<View>(tab).performClick()
            activity.shownPage().javaClass.simpleName
        }
        assertEquals(listOf("HomePageFragment", "ClassFragment", "TypeFragment", "HomePageFragment"), pages)

        activity.switchToFindPage(3)
        val find = activity.shownPage() as ClassFragment
        // The tab layout and the pager must both be on 3.
        assertEquals(listOf(3, 3), listOf(find.binding.tabLayout.selectedTabPosition, find.binding.vpContent.currentItem))
    }

    @Test
    fun homeLinksOpenTheFindTabsAndTheLists() {
        val activity = launchMain()
        val home = activity.shownPage() as HomePageFragment
        val tabs = listOf(home.binding.tvNewMore, home.binding.tvManMore, home.binding.tvWomanMore).map {
            // performClick runs the listener even once home is no longer shown, so all three links
            // are tapped through the same binding.
            it.performClick()
            (activity.shownPage() as ClassFragment).binding.tabLayout.selectedTabPosition
        }
        assertEquals(listOf(1, 3, 4), tabs)
        val screens = listOf(home.binding.tabDaily, home.binding.tabRanking, home.binding.tabBookshelf).map {
            it.performClick()
            nextStartedActivity().component?.className
        }
        // The daily tab opens RankingActivity and the ranking tab opens PaihingActivity.
        assertEquals(listOf(RankingActivity::class, PaihingActivity::class, FavoriteListActivity::class).map { it.qualifiedName }, screens)
    }
}
