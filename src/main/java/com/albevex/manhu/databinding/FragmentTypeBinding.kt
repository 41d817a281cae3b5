/*
 * Binds the puzzle layout, rooted in a LinearLayout, looking each view up once; bind is a JVM
 * static for EngineFragment's reflective call.
 */
package com.albevex.manhu.databinding

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.albevex.manhu.R

class FragmentTypeBinding private constructor(private val rootView: LinearLayout) : ViewBinding {
    val tvProgress: TextView = rootView.findViewById(R.id.tvProgress)
    /**
     * AppTest sizes a drag cell as a third of this grid's width, so the grid must be laid out
     * before pieces are dragged.
     */
    val gridPuzzle: GridLayout = rootView.findViewById(R.id.gridPuzzle)
    val layoutPuzzleArea: FrameLayout = rootView.findViewById(R.id.layoutPuzzleArea)
    val btnRestart: Button = rootView.findViewById(R.id.btnRestart)
    val btnNext: Button = rootView.findViewById(R.id.btnNext)

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun bind(view: View) = FragmentTypeBinding(view as LinearLayout)
    }
}
