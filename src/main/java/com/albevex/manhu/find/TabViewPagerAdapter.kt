package com.albevex.manhu.find

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * 标签页视图ViewPager适配器
 */
class TabViewPagerAdapter(fragmentActivity: FragmentActivity) : FragmentStateAdapter(fragmentActivity) {
    // 创建各个标签页的Fragment
     val fragments = listOf(
        BaseClassFragment.newInstance(0), // 全部
        BaseClassFragment.newInstance(1), // 新作
        BaseClassFragment.newInstance(2), // 热门
        BaseClassFragment.newInstance(3), // 完结
        BaseClassFragment.newInstance(4)  // 更新
    )

    // 标签页标题
    private val tabTitles = listOf("全部", "新作", "热门", "完结", "更新")

    // 获取标签页数量
    override fun getItemCount(): Int = fragments.size

    // 创建对应位置的Fragment
    override fun createFragment(position: Int): Fragment {
        // Returns the instance created with the adapter, so a position always gets the same
        // fragment. Valid positions are 0 to 4, and tabTitles must keep the same order.
        return fragments[position]
    }

    // 获取标签页标题
    fun getTabTitle(position: Int): String = tabTitles[position]
}
