package com.albevex.manhu

import android.widget.EditText
import com.albevex.manhu.comic.utils.DisplayUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "xhdpi")
class DisplayUtilsTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun dp2pxScalesByTheDensity() {
        assertEquals(16f, DisplayUtils.dp2px(context, 8f), 0f)
    }

    @Test
    fun setSoftInputMethodKeepsTheKeyboardClosedOnFocus() {
        val edit = EditText(context)
        DisplayUtils.setSoftInputMethod(edit)
        assertFalse(edit.showSoftInputOnFocus)
    }
}
