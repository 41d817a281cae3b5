package com.albevex.manhu

import android.view.View
import com.albevex.manhu.find.BaseClassFragment
import com.albevex.manhu.find.ClassFragment
import com.albevex.manhu.homepage.HomePageFragment
import com.albevex.manhu.homepage.PaihingActivity
import com.albevex.manhu.homepage.RankingActivity
import com.albevex.manhu.mine.FavoriteListActivity
import com.albevex.manhu.splash.MainActivity
import com.albevex.manhu.type.TypeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class MainActivityTest : AppTest() {

    private fun MainActivity.shownPage() =
        supportFragmentManager.fragments.single { it.isVisible && it !is BaseClassFragment }

    @Test
    fun opensOnHomeAndSwitchesBetweenThePages() {
        val activity = launchMain()
        assertTrue(activity.shownPage() is HomePageFragment)
        activity.findViewById<View>(R.id.tabFind).performClick()
        assertTrue(activity.shownPage() is ClassFragment)
        activity.findViewById<View>(R.id.tabPuzzle).performClick()
        assertTrue(activity.shownPage() is TypeFragment)
        activity.findViewById<View>(R.id.tabHome).performClick()
        assertTrue(activity.shownPage() is HomePageFragment)

        activity.switchToFindPage(3)
        val find = activity.shownPage() as ClassFragment
        assertEquals(3, find.binding.tabLayout.selectedTabPosition)
        assertEquals(3, find.binding.vpContent.currentItem)
    }

    @Test
    fun homeLinksOpenTheFindTabsAndTheLists() {
        val activity = launchMain()
        val home = activity.shownPage() as HomePageFragment
        for ((link, tab) in listOf(home.binding.tvNewMore to 1, home.binding.tvManMore to 3, home.binding.tvWomanMore to 4)) {
            link.performClick()
            assertEquals(tab, (activity.shownPage() as ClassFragment).binding.tabLayout.selectedTabPosition)
        }
        val lists = listOf(
            home.binding.tabDaily to RankingActivity::class.java,
            home.binding.tabRanking to PaihingActivity::class.java,
            home.binding.tabBookshelf to FavoriteListActivity::class.java
        )
        for ((tab, screen) in lists) {
            tab.performClick()
            assertEquals(screen.name, nextStartedActivity().component?.className)
        }
    }
}
