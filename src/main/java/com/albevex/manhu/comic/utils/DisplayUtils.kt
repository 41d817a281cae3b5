/*
 * Provides two view helpers: one stops an EditText from opening the soft keyboard when it gains
 * focus, and one converts dp to pixels. The keyboard helper picks a reflective setter by API level
 * and falls back to TYPE_NULL input when no setter applies.
 */
package com.albevex.manhu.comic.utils

import android.content.Context
import android.os.Build
import android.text.InputType
import android.widget.EditText
import java.lang.reflect.InvocationTargetException

object DisplayUtils {
    /**
     * 设置抑制输入法弹出
     */
    fun setSoftInputMethod(ed: EditText) {
        val methodName = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN -> "setShowSoftInputOnFocus"
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH -> "setSoftInputShownOnFocus"
            else -> null
        }
        if (methodName == null) {
            ed.inputType = InputType.TYPE_NULL
        } else {
            try {
                // getMethod looks up the setter with a primitive boolean parameter, so the wrapper
                // Boolean class would not match; invoking it with false keeps focus from showing
                // the keyboard.
                val setShowSoftInputOnFocus = EditText::class.java.getMethod(
                    methodName,
                    Boolean::class.javaPrimitiveType
                )
                setShowSoftInputOnFocus.isAccessible = true
                setShowSoftInputOnFocus.invoke(ed, false)
            } catch (e: NoSuchMethodException) {
                // A missing setter gets the same TYPE_NULL fallback as old platforms. The other
                // failures are only logged and leave the field as it was.
                ed.inputType = InputType.TYPE_NULL
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: InvocationTargetException) {
                e.printStackTrace()
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
        }
    }

    fun dp2px(context: Context, dp: Float): Float {
        // Multiplies by screen density without rounding: 48dp at density 2.75 gives 132.0, and
        // callers truncate the result with toInt.
        val scale = context.resources.displayMetrics.density
        return dp * scale
    }
}
