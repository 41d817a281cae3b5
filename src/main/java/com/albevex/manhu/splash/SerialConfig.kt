/*
 * Holds mutable app-wide settings; thumbnailUrl reads serverUrl anew at each call.
 */
package com.albevex.manhu.splash

object SerialConfig {
    var adFlag = 0

    var serverUrl = "https://api.example"

    fun thumbnailUrl(seriesId: String) = "$serverUrl/api/v1/series/$seriesId/thumbnail"
}
