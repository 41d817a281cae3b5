package com.albevex.manhu.comic.utils

import android.util.Log
import com.albevex.manhu.splash.SerialConfig
import java.net.URL
import org.json.JSONObject

/** The app's one way to the comic server at SerialConfig.serverUrl. */
object HttpUtil {

    /** GETs [path] as a JSON object, off the main thread; a failed request is logged and gives null. */
    fun getJson(path: String): JSONObject? = try {
        JSONObject(URL(SerialConfig.serverUrl + path).readText())
    } catch (e: Exception) {
        Log.w("HttpUtil", "GET $path failed", e)
        null
    }

    fun seriesOf(page: JSONObject): List<JSONObject> {
        val content = page.getJSONArray("content")
        return List(content.length()) { content.getJSONObject(it) }
    }
}
