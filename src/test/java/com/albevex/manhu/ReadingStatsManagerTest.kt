package com.albevex.manhu

import android.content.Context
import com.albevex.manhu.comic.utils.ReadingStatsManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ReadingStatsManagerTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val prefs = context.getSharedPreferences("reading_stats", Context.MODE_PRIVATE)

    private fun stats() = ReadingStatsManager.run {
        listOf(getTodayReadingMinutes(context), getTotalReadingMinutes(context), getTotalGrowthPoints(context))
    }

    @Test
    fun minutesAddToTodayAndTotalWithGrowthPoints() {
        ReadingStatsManager.recordReadingTime(context, 45)
        ReadingStatsManager.recordReadingTime(context, 45)
        assertEquals(listOf(90, 90, 300), stats())
        assertEquals(1.5, ReadingStatsManager.getTodayReadingHours(context), 0.0)
        assertEquals(1.5, ReadingStatsManager.getTotalReadingHours(context), 0.0)

        ReadingStatsManager.recordReadingTime(context, 0)
        ReadingStatsManager.recordReadingTime(context, -5)
        assertEquals(listOf(90, 90, 300), stats())

        ReadingStatsManager.setGrowthPoints(context, 7)
        ReadingStatsManager.recordReadingTime(context, 45)
        assertEquals(listOf(135, 135, 157), stats())
    }

    @Test
    fun aStoredDayThatIsNotTodayStartsTodayAtZero() {
        prefs.edit().putString("last_update_date", "2000-01-01").putInt("today_reading_minutes", 30)
            .putInt("total_reading_minutes", 30).commit()
        assertEquals(0, ReadingStatsManager.getTodayReadingMinutes(context))
        ReadingStatsManager.recordReadingTime(context, 10)
        assertEquals(listOf(10, 40, 33), stats())
    }

    @Test
    fun sessionsCountWholeMinutesAndAreRemovedWhenEnded() {
        val short = ReadingStatsManager.startReadingSession(context)
        ReadingStatsManager.endReadingSession(context, short)
        assertEquals(listOf(0, 0, 0), stats())
        assertFalse(prefs.contains("session_$short"))

        prefs.edit().putLong("session_long", System.currentTimeMillis() - 150_000).commit()
        ReadingStatsManager.endReadingSession(context, "long")
        assertEquals(listOf(2, 2, 6), stats())
        assertFalse(prefs.contains("session_long"))
    }
}
