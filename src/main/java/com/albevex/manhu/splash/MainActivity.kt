/*
 * Hosts three tab pages that are created once with the activity and switched by hide and show, so
 * each keeps its views and state between switches.
 */
package com.albevex.manhu.splash

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.albevex.manhu.R
import com.albevex.manhu.base.throttleClick
import com.albevex.manhu.find.ClassFragment
import com.albevex.manhu.homepage.HomePageFragment
import com.albevex.manhu.type.TypeFragment

class MainActivity : AppCompatActivity() {

    private val homePage = HomePageFragment()
    private val findPage = ClassFragment()
    private val puzzlePage = TypeFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        for ((tab, page) in listOf(R.id.tabHome to homePage, R.id.tabFind to findPage, R.id.tabPuzzle to puzzlePage)) {
            // Each tab ignores a second tap within 500 ms.
            findViewById<View>(tab).throttleClick { showPage(page) }
        }
        showPage(homePage)
    }

    /** Shows [page], added when first shown, and hides the others, which keep their state. */
    private fun showPage(page: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        listOf(homePage, findPage, puzzlePage).filter { it !== page && it.isAdded }.forEach { transaction.hide(it) }
        if (page.isAdded) transaction.show(page) else transaction.add(R.id.fragmentContainer, page)
        // commitNow runs the transaction before returning, so isAdded is current on the next call
        // and findPage is added before switchToTab runs.
        transaction.commitNow()
    }

    /**
     * AppTest's findList calls this to reach a tab of the find page.
     */
    fun switchToFindPage(tabIndex: Int) {
        showPage(findPage)
        findPage.switchToTab(tabIndex)
    }
}
