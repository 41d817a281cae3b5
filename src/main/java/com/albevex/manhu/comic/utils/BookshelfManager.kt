/*
 * Keeps the shelf as one JSON array string in SharedPreferences. Each call reads and parses it
 * whole, and each toggle rewrites it whole.
 */
package com.albevex.manhu.comic.utils

import android.content.Context
import com.albevex.manhu.comic.bean.BookItemBean
import org.json.JSONArray
import org.json.JSONObject

/**
 * 书架管理器
 * 使用 SharedPreferences 保存书架上的书，按加入的顺序，每本至多一次
 */
object BookshelfManager {

    private const val PREFS_NAME = "bookshelf"
    private const val KEY_BOOKS = "books"

    fun getBooks(context: Context): List<BookItemBean> {
        // No stored value reads as an empty array, so a new install has an empty shelf.
        val array = JSONArray(prefs(context).getString(KEY_BOOKS, "[]"))
        return List(array.length()) {
            array.getJSONObject(it).run {
                BookItemBean(getString("id"), getString("name"), getString("title"), getString("coverUrl"), getString("viewCount"))
            }
        }
    }

    fun isShelved(context: Context, bookId: String): Boolean = getBooks(context).any { it.id == bookId }

    /** Takes the book off the shelf when it is there, else puts it last; whether it is on the shelf now. */
    fun toggle(context: Context, book: BookItemBean): Boolean {
        val books = getBooks(context)
        // True when the book is absent, which decides both the branch and the result: shelf [a, b]
        // toggled with b gives [a] and false, and with c gives [a, b, c] and true.
        val shelved = books.none { it.id == book.id }
        val array = JSONArray((if (shelved) books + book else books.filter { it.id != book.id }).map {
            JSONObject(mapOf("id" to it.id, "name" to it.name, "title" to it.title, "coverUrl" to it.coverUrl, "viewCount" to it.viewCount))
        })
        // apply writes to disk in the background, but the next getBooks already sees the new
        // string.
        prefs(context).edit().putString(KEY_BOOKS, array.toString()).apply()
        return shelved
    }

    private fun prefs(context: Context) = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
}
