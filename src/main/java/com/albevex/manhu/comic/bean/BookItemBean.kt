/*
 * Serializable book record, passed between activities as an intent extra and built from a series
 * JSON object.
 */
package com.albevex.manhu.comic.bean

import com.albevex.manhu.splash.SerialConfig
import java.io.Serializable
import org.json.JSONObject

data class BookItemBean(
    val id: String,
    val name: String,
    val title: String,
    var coverUrl: String,
    val viewCount: String
) : Serializable {
    companion object {
        /**
         * The cover URL always comes from the id. Missing optional fields become empty strings,
         * while a missing id throws.
         */
        fun fromSeries(series: JSONObject) = series.getString("id").let { id ->
            BookItemBean(id, series.optString("name"), series.optString("title"), SerialConfig.thumbnailUrl(id), series.optString("booksCount"))
        }
    }
}
