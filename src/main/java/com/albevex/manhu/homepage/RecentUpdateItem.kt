/*
 * Pairs a book with the display text for one recent-update row.
 */
package com.albevex.manhu.homepage

import com.albevex.manhu.comic.bean.BookItemBean

data class RecentUpdateItem(
    val book: BookItemBean,
    val chapterTitle: String,
    val updateDesc: String,
    val viewDesc: String
)
