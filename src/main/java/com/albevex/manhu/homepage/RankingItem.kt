package com.albevex.manhu.homepage

/**
 * Display values arrive as preformatted strings; only rank is numeric.
 */
data class RankingItem(
    val rank: Int, // 排名
    val title: String, // 标题
    val updateStatus: String, // 状态
    val description: String, // 描述
    val hotCount: String, // 热度
    val rating: String, // 评分
    val viewCount: String, // 播放量
    val coverUrl: String // 封面
)
