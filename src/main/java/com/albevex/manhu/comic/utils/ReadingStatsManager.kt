/*
 * Keeps reading statistics in a private SharedPreferences file: today's minutes tagged with a
 * yyyy-MM-dd date, lifetime minutes and growth points. A session stores its start time under its
 * own key. Ending the session turns the elapsed whole minutes into a recordReadingTime call, which
 * resets the daily count when the stored date is not today and writes all three values in one
 * apply. Readers check the same date, so today's minutes read 0 after midnight even before
 * anything new is recorded.
 */
package com.albevex.manhu.comic.utils

import android.content.Context
import android.content.SharedPreferences
import java.util.Calendar

/**
 * 阅读时长统计管理器
 * 使用 SharedPreferences 保存每日阅读时长
 */
object ReadingStatsManager {

    private const val PREFS_NAME = "reading_stats"
    private const val KEY_TODAY_READING_MINUTES = "today_reading_minutes"
    private const val KEY_LAST_UPDATE_DATE = "last_update_date"
    private const val KEY_TOTAL_READING_MINUTES = "total_reading_minutes"
    private const val KEY_TOTAL_GROWTH_POINTS = "total_growth_points"

    /**
     * 记录阅读时长（分钟）
     * @param context 上下文
     * @param minutes 阅读分钟数
     */
    fun recordReadingTime(context: Context, minutes: Int) {
        // Zero or negative input is dropped, so this path never lowers any total; setGrowthPoints
        // can still overwrite points directly.
        if (minutes <= 0) return

        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val editor = prefs.edit()

        // 检查是否需要重置每日数据（新的一天）
        val today = getTodayString()
        val lastDate = prefs.getString(KEY_LAST_UPDATE_DATE, "")

        if (lastDate != today) {
            // 新的一天，重置今日数据
            editor.putInt(KEY_TODAY_READING_MINUTES, 0)
            editor.putString(KEY_LAST_UPDATE_DATE, today)
        }

        // 累加今日阅读时长
        val currentMinutes = if (lastDate != today) 0 else prefs.getInt(KEY_TODAY_READING_MINUTES, 0)
        editor.putInt(KEY_TODAY_READING_MINUTES, currentMinutes + minutes)

        // 累加总阅读时长
        val totalMinutes = prefs.getInt(KEY_TOTAL_READING_MINUTES, 0)
        editor.putInt(KEY_TOTAL_READING_MINUTES, totalMinutes + minutes)

        // 累加成长点数（45分钟=150点）
        val gainedPoints = (minutes * 150L / 45L).toInt()
        val totalPoints = prefs.getInt(KEY_TOTAL_GROWTH_POINTS, 0)
        editor.putInt(KEY_TOTAL_GROWTH_POINTS, totalPoints + gainedPoints)

        editor.apply()
    }

    /**
     * 获取今日阅读时长（分钟）
     */
    fun getTodayReadingMinutes(context: Context): Int {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val today = getTodayString()
        val lastDate = prefs.getString(KEY_LAST_UPDATE_DATE, "")

        // 如果不是今天，返回0
        if (lastDate != today) return 0

        return prefs.getInt(KEY_TODAY_READING_MINUTES, 0)
    }

    /**
     * 获取总阅读时长（分钟）
     */
    fun getTotalReadingMinutes(context: Context): Int {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        return prefs.getInt(KEY_TOTAL_READING_MINUTES, 0)
    }

    /**
     * 获取今日阅读时长（小时）
     */
    fun getTodayReadingHours(context: Context): Double {
        return getTodayReadingMinutes(context) / 60.0
    }

    /**
     * 获取总阅读时长（小时）
     */
    fun getTotalReadingHours(context: Context): Double {
        return getTotalReadingMinutes(context) / 60.0
    }

    /**
     * 获取今日日期字符串（格式：yyyy-MM-dd）
     */
    private fun getTodayString(): String {
        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        // Calendar.MONTH is zero-based, so January becomes 01. The default time zone applies, so
        // the day boundary is local midnight.
        val month = calendar.get(Calendar.MONTH) + 1
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        return String.format("%04d-%02d-%02d", year, month, day)
    }

    // ==================== 实时阅读计时器 ====================

    /**
     * 开始阅读会话
     * @param context 上下文
     * @return 会话ID（时间戳）
     */
    fun startReadingSession(context: Context): String {
        // The id is the start time in milliseconds, and the same moment is stored as the start
        // value under session_<id>.
        val sessionId = System.currentTimeMillis().toString()
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        prefs.edit().putLong("session_${sessionId}", System.currentTimeMillis()).apply()
        return sessionId
    }

    /**
     * 结束阅读会话并计算时长
     * @param context 上下文
     * @param sessionId 会话ID
     */
    fun endReadingSession(context: Context, sessionId: String) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val startTime = prefs.getLong("session_${sessionId}", 0L)

        // A missing key reads as 0, so an unknown or already ended session does nothing.
        if (startTime > 0) {
            // Counts whole minutes, rounded down: 119 seconds counts as 1 minute. Anything under
            // 60 seconds records nothing, though the session entry is still removed.
            val duration = ((System.currentTimeMillis() - startTime) / 60000).toInt() // 转为分钟
            if (duration > 0) {
                recordReadingTime(context, duration)
            }
            prefs.edit().remove("session_${sessionId}").apply()
        }
    }

    /**
     * 获取总成长点数
     */
    fun getTotalGrowthPoints(context: Context): Int {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        return prefs.getInt(KEY_TOTAL_GROWTH_POINTS, 0)
    }

    /**
     * 设置成长点数
     */
    fun setGrowthPoints(context: Context, points: Int) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        prefs.edit().putInt(KEY_TOTAL_GROWTH_POINTS, points).apply()
    }
}
