package com.albevex.manhu.find

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * 标签页视图ViewPager适配器
 */
class TabViewPagerAdapter(fragmentActivity: FragmentActivity) : FragmentStateAdapter(fragmentActivity) {
    // 标签页标题
    private val tabTitles = listOf("全部", "新作", "热门", "完结", "更新")

    // 获取标签页数量
    override fun getItemCount(): Int = tabTitles.size

    // 创建对应位置的Fragment
    override fun createFragment(position: Int): Fragment {
        // A new instance each time, as the adapter removes a page's fragment when the page leaves.
        return BaseClassFragment.newInstance(position)
    }

    // 获取标签页标题
    fun getTabTitle(position: Int): String = tabTitles[position]
}
