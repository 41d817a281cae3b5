/*
 * Binds the home layout, rooted in a NestedScrollView, looking every child view up once at bind. A
 * wrong root type throws ClassCastException and a missing id fails at once. bind is a JVM static
 * so that EngineFragment's reflective lookup finds it.
 */
package com.albevex.manhu.databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.albevex.manhu.R

class FragmentHomepageBinding private constructor(private val rootView: NestedScrollView) : ViewBinding {
    /**
     * fetchSeriesDetail takes this pager's currentItem modulo the banner book count to pick the
     * indicator.
     */
    val vpBanner: ViewPager2 = rootView.findViewById(R.id.vpBanner)
    val indicator1: View = rootView.findViewById(R.id.indicator1)
    val indicator2: View = rootView.findViewById(R.id.indicator2)
    val indicator3: View = rootView.findViewById(R.id.indicator3)
    val tabDaily: TextView = rootView.findViewById(R.id.tabDaily)
    val tabRanking: TextView = rootView.findViewById(R.id.tabRanking)
    val tabBookshelf: TextView = rootView.findViewById(R.id.tabBookshelf)
    val tvRecommendMore: TextView = rootView.findViewById(R.id.tvRecommendMore)
    val rvRemBookList: RecyclerView = rootView.findViewById(R.id.rvRemBookList)
    /**
     * Holds the home feed ad: AdsTest expects one child when SerialConfig.adFlag is 1 and none for
     * other flags.
     */
    val feedContainer: FrameLayout = rootView.findViewById(R.id.feedContainer)
    val tvNewMore: TextView = rootView.findViewById(R.id.tvNewMore)
    val rvRecentUpdates: RecyclerView = rootView.findViewById(R.id.rvRecentUpdates)
    val tvManMore: TextView = rootView.findViewById(R.id.tvManMore)
    val rvManBookList: RecyclerView = rootView.findViewById(R.id.rvManBookList)
    val tvWomanMore: TextView = rootView.findViewById(R.id.tvWomanMore)
    val rvWomanBookList: RecyclerView = rootView.findViewById(R.id.rvWomanBookList)

    override fun getRoot(): NestedScrollView = rootView

    companion object {
        @JvmStatic
        fun bind(view: View) = FragmentHomepageBinding(view as NestedScrollView)
    }
}
