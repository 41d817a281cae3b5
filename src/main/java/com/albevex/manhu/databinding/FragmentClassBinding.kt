/*
 * Binds a layout whose root must be a LinearLayout holding a TabLayout and a ViewPager2, looking
 * each view up once; a missing id fails at bind time. bind is a JVM static so that
 * EngineFragment's reflective getMethod call finds it.
 */
package com.albevex.manhu.databinding

import android.view.View
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.albevex.manhu.R
import com.google.android.material.tabs.TabLayout

class FragmentClassBinding private constructor(private val rootView: LinearLayout) : ViewBinding {
    val tabLayout: TabLayout = rootView.findViewById(R.id.tabLayout)
    val vpContent: ViewPager2 = rootView.findViewById(R.id.vpContent)

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun bind(view: View) = FragmentClassBinding(view as LinearLayout)
    }
}
