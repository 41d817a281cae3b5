/*
 * Lists series by the server's updated sort under its own title; rows are built as RankingItem,
 * and tapping a row opens its book.
 */
package com.albevex.manhu.homepage

import android.content.Context
import android.content.Intent

class RankingActivity : SeriesRankActivity<RankingItem>("每日更新", "updated", ::RankingItem) {

    override val rowAdapter = RankingAdapter(::openBook)

    companion object {
        fun start(context: Context) = context.startActivity(Intent(context, RankingActivity::class.java))
    }
}
