/*
 * Checks ReadingStatsManager's today and total minutes, growth points, day rollover and timed
 * sessions against its reading_stats preferences, along with DisplayUtils' dp-to-px scaling and
 * keyboard setting.
 */
package com.albevex.manhu

import android.content.Context
import android.widget.EditText
import com.albevex.manhu.comic.utils.DisplayUtils
import com.albevex.manhu.comic.utils.ReadingStatsManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class ComicUtilsTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val prefs = context.getSharedPreferences("reading_stats", Context.MODE_PRIVATE)

    private fun stats() = ReadingStatsManager.run {
        listOf(getTodayReadingMinutes(context), getTotalReadingMinutes(context), getTotalGrowthPoints(context))
    }

    @Test
    fun minutesAddToTodayAndTotalWithGrowthPoints() {
        // The 0 and -5 records add nothing, so both minute counts expect 90.
        for (minutes in listOf(45, 45, 0, -5)) ReadingStatsManager.recordReadingTime(context, minutes)
        // Each expected point figure equals the new minutes × 10 / 3, rounded down, on top of the
        // prior points: 90 → 300, 7 + 150 = 157, 10 → 33, 2 → 6.
        assertEquals(listOf(90, 90, 300), stats())
        assertEquals(listOf(1.5, 1.5), ReadingStatsManager.run { listOf(getTodayReadingHours(context), getTotalReadingHours(context)) })

        ReadingStatsManager.setGrowthPoints(context, 7)
        ReadingStatsManager.recordReadingTime(context, 45)
        assertEquals(listOf(135, 135, 157), stats())
    }

    @Test
    fun aStoredDayThatIsNotTodayStartsTodayAtZero() {
        // A stored date other than today with 30 minutes: today restarts at 0, while the total
        // keeps 30.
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
        // Backdates a session key by 150 seconds; ending it counts 2 whole minutes, and the
        // immediate session counts 0.
        prefs.edit().putLong("session_long", System.currentTimeMillis() - 150_000).commit()
        ReadingStatsManager.endReadingSession(context, "long")
        assertEquals(listOf(2, 2, 6), stats())
        // Ending a session removes its session_ key, both for the generated id and for a hand-made
        // one.
        assertFalse(prefs.contains("session_$short") || prefs.contains("session_long"))
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun dp2pxScalesByTheDensityAndTheKeyboardStaysClosedOnFocus() {
        // xhdpi has density 2, so 8 dp is 16 px.
        assertEquals(16f, DisplayUtils.dp2px(context, 8f), 0f)
        val edit = EditText(context)
        DisplayUtils.setSoftInputMethod(edit)
        assertFalse(edit.showSoftInputOnFocus)
    }
}
