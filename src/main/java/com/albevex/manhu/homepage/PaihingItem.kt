package com.albevex.manhu.homepage

/**
 * Text fields are shown as given, hotCount followed by 万热度. rank identifies the row when diffing.
 */
data class PaihingItem(
    val rank: Int,
    val title: String,
    val updateStatus: String,
    val description: String,
    val hotCount: String,
    val rating: String,
    val viewCount: String,
    val coverUrl: String
)
