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

/**
 * The launcher: home, find and puzzle pages behind a bottom bar, opening on home.
 */
class MainActivity : AppCompatActivity() {

    private val homePage = HomePageFragment()
    private val findPage = ClassFragment()
    private val puzzlePage = TypeFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        findViewById<View>(R.id.tabHome).throttleClick { showPage(homePage) }
        findViewById<View>(R.id.tabFind).throttleClick { showPage(findPage) }
        findViewById<View>(R.id.tabPuzzle).throttleClick { showPage(puzzlePage) }
        showPage(homePage)
    }

    /**
     * Shows [page] and hides the others. A page is added the first time it shows, so its view
     * is laid out while visible, and the hidden ones keep their state.
     */
    private fun showPage(page: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        listOf(homePage, findPage, puzzlePage).filter { it !== page && it.isAdded }.forEach { transaction.hide(it) }
        if (page.isAdded) transaction.show(page) else transaction.add(R.id.fragmentContainer, page)
        transaction.commitNow()
    }

    fun switchToFindPage(tabIndex: Int) {
        showPage(findPage)
        findPage.switchToTab(tabIndex)
    }
}
