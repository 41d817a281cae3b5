package com.albevex.manhu.splash

/**
 * App-wide settings.
 */
object SerialConfig {
    /** Ads are requested only when this is exactly 1. */
    var adFlag = 0

    /** The comic server that every request and every thumbnail URL reads. */
    var serverUrl = "https://api.example"

    fun thumbnailUrl(seriesId: String) = "$serverUrl/api/v1/series/$seriesId/thumbnail"
}
