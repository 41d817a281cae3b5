/*
 * Lists series by the server's views sort under its own title; rows are built as PaihingItem, and
 * tapping a row opens its book.
 */
package com.albevex.manhu.homepage

import android.content.Context
import android.content.Intent

class PaihingActivity : SeriesRankActivity<PaihingItem>("排行榜", "views", ::PaihingItem) {

    override val rowAdapter = PaihingAdapter(::openBook)

    companion object {
        fun start(context: Context) = context.startActivity(Intent(context, PaihingActivity::class.java))
    }
}
