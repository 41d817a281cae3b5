package com.albevex.manhu.comic.bean

import com.albevex.manhu.splash.SerialConfig
import java.io.Serializable
import org.json.JSONObject

/**
 * One comic as the lists show it. viewCount holds its episode count, shown as "第N话".
 */
data class BookItemBean(
    val id: String,
    val name: String = "",
    val title: String = "",
    var coverUrl: String = "",
    val viewCount: String = ""
) : Serializable {
    companion object {
        /** A book from a series of the comic server, with that series' thumbnail as its cover. */
        fun fromSeries(series: JSONObject): BookItemBean {
            val id = series.getString("id")
            return BookItemBean(
                id = id,
                name = series.optString("name"),
                title = series.optString("title"),
                coverUrl = SerialConfig.thumbnailUrl(id),
                viewCount = series.optString("booksCount")
            )
        }
    }
}
