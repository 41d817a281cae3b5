package com.albevex.manhu.comic.utils

import android.util.Log
import com.albevex.manhu.splash.SerialConfig
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

/**
 * The app's one way to the comic server at SerialConfig.serverUrl.
 */
object HttpUtil {
    private const val TAG = "HttpUtil"

    /**
     * GETs [path] and parses the reply as a JSON object. It blocks, so it runs off the main
     * thread. A request that fails is logged and gives null.
     */
    fun getJson(path: String): JSONObject? {
        return try {
            val connection = URL(SerialConfig.serverUrl + path).openConnection() as HttpURLConnection
            connection.connectTimeout = 5000
            connection.readTimeout = 5000
            try {
                if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                    throw IOException("HTTP ${connection.responseCode}")
                }
                JSONObject(connection.inputStream.bufferedReader().use { it.readText() })
            } finally {
                connection.disconnect()
            }
        } catch (e: Exception) {
            Log.w(TAG, "GET $path failed", e)
            null
        }
    }

    /** The series of one page that `/api/v1/series` answered. */
    fun seriesOf(page: JSONObject): List<JSONObject> {
        val content = page.getJSONArray("content")
        return List(content.length()) { content.getJSONObject(it) }
    }
}
