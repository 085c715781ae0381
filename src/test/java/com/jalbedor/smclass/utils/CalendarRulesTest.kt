/*
 * Checks how a ClassBean becomes calendar event fields within a semester: the first start time,
 * the weekly repeat rule and the duration. [times] gives two periods, 08:00 to 08:45 and 10:00 to
 * 11:30. [all], [odd] and [even] cover weeks 1 to 25 in underscore-delimited form.
 */
package com.jalbedor.smclass.utils

import com.jalbedor.smclass.data.ClassBean
import com.jalbedor.smclass.data.SemesterTimeBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class CalendarRulesTest {
    private val times = listOf(SemesterTimeBean("08:00", "08:45", 0), SemesterTimeBean("10:00", "11:30", 1))
    private val all = (1..25).joinToString("_", "_", "_")
    private val odd = (1..25 step 2).joinToString("_", "_", "_")
    private val even = (2..24 step 2).joinToString("_", "_", "_")

    /**
     * Only weeks and node vary; node is period index * 10 + weekday, with Monday 0.
     */
    private fun cls(weeks: String, node: Int) = ClassBean("c", "t", "r", weeks, node, 1)
    private fun at(y: Int, m: Int, d: Int, h: Int, min: Int) =
        Calendar.getInstance().apply { set(y, m - 1, d, h, min, 0); set(Calendar.MILLISECOND, 0) }.timeInMillis

    @Test
    fun firstLessonFallsInTheTimetablesFirstWeek() {
        // Term starting on Wednesday 2021-09-01: its first week runs Monday 08-30 to Sunday 09-05.
        val wed = at(2021, 9, 1, 8, 0)
        assertEquals(at(2021, 8, 30, 8, 0), cls(all, 0).calendarStartTime(1, times, wed))
        // Node 11 is period 1 on Tuesday, so odd weeks start on the Tuesday of week 1 at 10:00.
        assertEquals(at(2021, 8, 31, 10, 0), cls(odd, 11).calendarStartTime(1, times, wed))
        // Even weeks skip week 1, so the first lesson is the Wednesday of week 2.
        assertEquals(at(2021, 9, 8, 8, 0), cls(even, 2).calendarStartTime(1, times, wed))
        assertEquals(at(2021, 9, 5, 10, 0), cls(all, 16).calendarStartTime(1, times, wed))
        // Node 26 asks for period 2, which [times] lacks, and yields 0.
        assertEquals(0L, cls(all, 26).calendarStartTime(1, times, wed))
        // Term starting on a Sunday (2024-09-01): its first week starts the next day.
        val sun = at(2024, 9, 1, 8, 0)
        assertEquals(at(2024, 9, 2, 8, 0), cls(all, 0).calendarStartTime(1, times, sun))
        assertEquals(at(2024, 9, 8, 8, 0), cls(all, 6).calendarStartTime(1, times, sun))
    }

    @Test
    fun repeatRuleAndDuration() {
        assertEquals("FREQ=WEEKLY;INTERVAL=1;COUNT=25;WKST=SU;BYDAY=MO", cls(all, 0).calendarRRule(1, times))
        // Odd and even weeks repeat every 2 weeks. COUNT is how many listed weeks remain from the
        // given start week: 13 odd, 12 even, and only 2 when counting "_3_4_5_" from week 4.
        assertEquals("FREQ=WEEKLY;INTERVAL=2;COUNT=13;WKST=SU;BYDAY=TU", cls(odd, 11).calendarRRule(1, times))
        assertEquals("FREQ=WEEKLY;INTERVAL=2;COUNT=12;WKST=SU;BYDAY=SU", cls(even, 16).calendarRRule(1, times))
        assertEquals("FREQ=WEEKLY;INTERVAL=1;COUNT=2;WKST=SU;BYDAY=SA", cls("_3_4_5_", 5).calendarRRule(4, times))
        assertEquals("PT2700S", cls(all, 0).calendarDuration(1, times))
        assertEquals("PT5400S", cls(all, 16).calendarDuration(1, times))
        // A period outside [times] still gives 2700 s, the same as period 0.
        assertEquals("PT2700S", cls(all, 26).calendarDuration(1, times))
    }
}
