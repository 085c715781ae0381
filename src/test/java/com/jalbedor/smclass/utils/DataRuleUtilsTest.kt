package com.jalbedor.smclass.utils

import com.jalbedor.smclass.utils.DataRuleUtils.nodeShow
import com.jalbedor.smclass.utils.DataRuleUtils.weeksShow
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataRuleUtilsTest {
    /**
     * Builds the stored form, for example 1..3 gives "_1_2_3_".
     */
    private fun w(r: IntProgression) = r.joinToString("_", "_", "_")

    @Test
    fun weeksShow() {
        assertEquals("1-25周", weeksShow(w(1..25)))
        // With 18 passed, weeks 1 to 18 read as the whole range.
        assertEquals("1-18周", weeksShow(w(1..18), 18))
        assertEquals("单周", weeksShow(w(1..25 step 2)))
        assertEquals("双周", weeksShow(w(2..18 step 2), 18))
        // Odd or even weeks that stop early, or with another week added, are a plain list.
        assertEquals("1,3周", weeksShow("_1_3_"))
        assertEquals("2,4,5周", weeksShow("_2_4_5_", 5))
        assertEquals("1,2,3,5,7,9周", weeksShow("_1_2_3_5_7_9_", 9))
        // "_1_" is not found inside "_11_".
        assertEquals("11,13周", weeksShow("_11_13_"))
        assertEquals("", weeksShow(""))
        // Neither an empty string nor a lone separator holds a week.
        assertEquals("", weeksShow("_"))
    }

    @Test
    fun nodeShow() {
        // node = period index * 10 + weekday, Monday 0 to Sunday 6.
        assertEquals("周一第1节课", nodeShow(0).toString())
        assertEquals("周四第3节课", nodeShow(23).toString())
        assertEquals("周日第1节课", nodeShow(6).toString())
        // 125 = 12 * 10 + 5: period 13, Saturday.
        assertEquals("周六第13节课", nodeShow(125).toString())
    }
}
