/*
 * Builds a tabbed page: a ViewPager backed by TabViewPagerAdapter, linked to a TabLayout whose
 * titles come from that adapter. After the mediator creates the tabs, each tab gets an inflated
 * custom view, and a selection listener switches those views between a selected and an unselected
 * look. switchToTab lets callers move both the pager and the tab strip to a given position.
 */
package com.albevex.manhu.find

import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.albevex.manhu.R
import com.albevex.manhu.base.EngineFragment
import com.albevex.manhu.databinding.FragmentClassBinding

/**
 * 分类页面Fragment，包含TabLayout和ViewPager
 */
class ClassFragment : EngineFragment<FragmentClassBinding>(R.layout.fragment_class) {

    private lateinit var tabViewPagerAdapter: TabViewPagerAdapter

    override fun initView() {
        initTabLayoutAndViewPager()
    }

    override fun initData() {}

    private fun initTabLayoutAndViewPager() {
        // The adapter is kept in a field so that the mediator callback can read tab titles from
        // it.
        tabViewPagerAdapter = TabViewPagerAdapter(requireActivity())
        binding.vpContent.adapter = tabViewPagerAdapter

        // 初始化TabLayout
        TabLayoutMediator(binding.tabLayout, binding.vpContent) { tab, position ->
            tab.text = tabViewPagerAdapter.getTabTitle(position)
        }.attach()

        // 设置自定义Tab视图
        setupCustomTabs()
    }

    /**
     * Must run after the mediator's attach, which creates the tabs from the adapter. Before that,
     * tabCount is 0 and no custom views would be set.
     */
    private fun setupCustomTabs() {
        val tabLayout = binding.tabLayout
        val context = requireContext()
        val inflater = LayoutInflater.from(context)

        for (i in 0 until tabLayout.tabCount) {
            val tab = tabLayout.getTabAt(i) ?: continue
            // A tab without text gets an empty label.
            val tabText = tab.text?.toString() ?: ""

            // 创建自定义视图
            val customView = inflater.inflate(R.layout.view_tab_text, tabLayout, false)
            val textView = customView.findViewById<TextView>(R.id.tvTabText)
            val indicator = customView.findViewById<View>(R.id.view)
            val llLayout = customView.findViewById<LinearLayout>(R.id.ll_layout)

            textView.text = tabText

            // 设置初始状态
            if (i == 0) {
                // The first tab starts in the selected style to match the pager's first page,
                // because the listener only reacts to later changes.
                applyTabStyle(textView, indicator, llLayout, true)
            } else {
                applyTabStyle(textView, indicator, llLayout, false)
            }

            tab.customView = customView
        }

        // 监听Tab选择变化
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // A tab whose custom view has a root other than LinearLayout, or lacks any of the
                // three views, is left unstyled.
                val customView = tab.customView as? LinearLayout
                val textView = customView?.findViewById<TextView>(R.id.tvTabText)
                val indicator = customView?.findViewById<View>(R.id.view)
                val llLayout = customView?.findViewById<LinearLayout>(R.id.ll_layout)
                if (textView != null && indicator != null && llLayout != null) {
                    applyTabStyle(textView, indicator, llLayout, true)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                val customView = tab.customView as? LinearLayout
                val textView = customView?.findViewById<TextView>(R.id.tvTabText)
                val indicator = customView?.findViewById<View>(R.id.view)
                val llLayout = customView?.findViewById<LinearLayout>(R.id.ll_layout)
                if (textView != null && indicator != null && llLayout != null) {
                    applyTabStyle(textView, indicator, llLayout, false)
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    /**
     * Both states hide the indicator view, so selection shows only through bold text, text color
     * and the background drawable.
     */
    private fun applyTabStyle(textView: TextView, indicator: View, llLayout: LinearLayout, selected: Boolean) {
        if (selected) {
            // 选中状态 - 显示为按钮样式
            textView.setTypeface(null, Typeface.BOLD)
            textView.setTextColor(Color.parseColor("#FFFFFF"))
            textView.setBackgroundResource(R.drawable.bg_tab_selected)
            indicator.visibility = View.GONE
        } else {
            // 未选中状态 - 恢复原样
            textView.setTypeface(null, Typeface.NORMAL)
            textView.setTextColor(Color.parseColor("#6B7280"))
            textView.setBackgroundResource(R.drawable.bg_tab_unselected)
            indicator.visibility = View.GONE
        }
    }

    /**
     * 切换到指定Tab
     */
    fun switchToTab(position: Int) {
        // Out-of-range positions are ignored.
        if (position in 0 until binding.tabLayout.tabCount) {
            // Jumps to the page without smooth scrolling; selecting the tab as well keeps the
            // strip in step with the pager.
            binding.vpContent.setCurrentItem(position, false)
            binding.tabLayout.getTabAt(position)?.select()
        }
    }
}
