/*
 * Turns a course's encoded weeks and slot number into display text and into the start time,
 * duration and weekly recurrence rule of a calendar event. Weeks are an underscore-delimited
 * string such as "_1_3_5_". The node value keeps the weekday in its ones digit (0 = Monday … 6 =
 * Sunday) and the lesson index in its tens. The calendar extensions look up the SemesterTimeBean
 * whose ind equals that lesson index to read "HH:mm" times. Both the start time and the rule call
 * weeksShow to detect odd-only or even-only patterns.
 */
package com.jalbedor.smclass.utils

import android.text.TextUtils
import com.jalbedor.smclass.data.ClassBean
import com.jalbedor.smclass.data.SemesterTimeBean
import java.util.Calendar

object DataRuleUtils {
    //1-25周,1,3,5,7...周，2,4,6...周
    fun weeksShow(weeks: String, maxWeek: Int = 25): String {
        var weekList = ArrayList<Int>()
        for (i in 1..maxWeek) {
            if (!weeks.contains("_${i}_")) {
                // 只有奇数周从第1周起连续不断时才判断是否为单周
                var allMatched = true
                // This i shadows the outer one; with maxWeek 25 the odd series is 1..25, which is
                // 13 weeks.
                for (i in 1..maxWeek step 2) {
                    if (weeks.contains("_${i}_")) {
                        weekList.add(i)
                    } else {
                        allMatched = false
                        break
                    }
                }
                // Splitting on "_" leaves an empty token at each end, so size - 2 is the number of
                // listed weeks; the odd label needs all 13 odd weeks and no other week.
                if (allMatched && weekList.size == weeks.split("_").size - 2) {
                    return "单周"
                }
                weekList.clear()
                // 只有偶数周从第2周起连续不断时才判断是否为双周
                allMatched = true
                for (i in 2..maxWeek step 2) {
                    if (weeks.contains("_${i}_")) {
                        weekList.add(i)
                    } else {
                        allMatched = false
                        break
                    }
                }
                if (allMatched && weekList.size == weeks.split("_").size - 2) {
                    return "双周"
                }
                if (weeks.length <= 1) return ""
                return weeks.substring(1, weeks.length - 1).replace("_", ",") + "周"
            }
        }
        return "1-${maxWeek}周"
    }


    /**
     * Splits node into weekday and lesson index, e.g. 23 gives day 3 and index 2, which formats as
     * "周四第3节课".
     */
    fun nodeShow(node: Int): CharSequence {
        //周日： 6 周一： 0 周二：1 周三 2 周四：3 周五4 周六 5
        val day = node % 10
        val index = node / 10
        val dayStr = when (day) {
            6 -> {
                "日"
            }
            0 -> {
                "一"
            }
            1 -> {
                "二"
            }
            2 -> {
                "三"
            }
            3 -> {
                "四"
            }
            4 -> {
                "五"
            }
            5 -> {
                "六"
            }
            else -> {
                ""
            }
        }
        return java.lang.String.format("周%s第%d节课", dayStr, index + 1)
    }
}

/**
 * 课表导入CALENDAR日历的开始一次课上课时间
 * @receiver ClassBean
 * @param nowWeek Int： 如第8周
 * @param semesterTimeBeans List<SemesterTimeBean>：
 * @return Long：第一次课的开始上课时间
 */
fun ClassBean.calendarStartTime(nowWeek: Int, semesterTimeBeans: List<SemesterTimeBean>, startSchool: Long): Long {
    var semesterTimeBeanNeed: SemesterTimeBean? = null
    // forEach keeps the last bean whose ind matches the lesson index.
    semesterTimeBeans.forEach { semesterTimeBean ->
        if (semesterTimeBean.ind == node / 10) {
            semesterTimeBeanNeed = semesterTimeBean
        }
    }
    semesterTimeBeanNeed?.let {
        val lessonStart = it.startTime.split(":")
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = startSchool
        if (node % 10 == 6) {
            calendar.set(Calendar.DAY_OF_WEEK, 0)
        } else {
            // Calendar.SUNDAY is 1, so Monday (0) first lands on the Sunday of startSchool's week,
            // and the day added at the return moves it to Monday.
            calendar.set(Calendar.DAY_OF_WEEK, node % 10 + 1)
        }
        calendar.set(Calendar.HOUR_OF_DAY, lessonStart[0].toInt())
        calendar.set(Calendar.MINUTE, lessonStart[1].toInt())
        var time = 0L
        when (DataRuleUtils.weeksShow(weeks)) {
            "单周" -> {
            }
            "双周" -> {
                // Even-week courses start one week later; 604,800,000 ms still fits in an Int.
                time += 7 * 24 * 3600 * 1000
            }
        }

        return calendar.timeInMillis + 24 * 3600 * 1000 + time
    }
    // 0 when no time slot matches the lesson index.
    return 0L
}



/**
 * 计算课程时长
 * @receiver ClassBean
 * @param nowWeek Int
 * @param semesterTimeBeans List<SemesterTimeBean>
 * @return String 如 "PT3600S"
 */
fun ClassBean.calendarDuration(nowWeek: Int, semesterTimeBeans: List<SemesterTimeBean>): String {
    var semesterTimeBeanNeed: SemesterTimeBean? = null
    semesterTimeBeans.forEach { semesterTimeBean ->
        if (semesterTimeBean.ind == node / 10) {
            semesterTimeBeanNeed = semesterTimeBean
        }
    }
    semesterTimeBeanNeed?.let {
        val lessonStart = it.startTime.split(":")
        val lessonEnd = it.endTime.split(":")
        // These values are minutes since midnight. For 08:00–08:45 the difference is 525 - 480 =
        // 45, and times 60 gives "PT2700S", an ISO 8601 duration.
        val startSecond = lessonStart[0].toInt() * 60 + lessonStart[1].toInt()
        val endSecond = lessonEnd[0].toInt() * 60 + lessonEnd[1].toInt()
        return "PT" + (endSecond - startSecond) * 60 + "S"
    }
    // A 45-minute default when no slot matches.
    return "PT2700S"

}

/**
 * 计算课程重复规则
 * @receiver ClassBean
 * @param nowWeek Int
 * @param semesterTimeBeans List<SemesterTimeBean>
 * @return String 如 FREQ=WEEKLY;INTERVAL=1;COUNT=3;WKST=SU;BYDAY=MO
 */
fun ClassBean.calendarRRule(nowWeek: Int, semesterTimeBeans: List<SemesterTimeBean>): String {
    // A non-numeric token makes toInt throw NumberFormatException; an empty weeks string yields an
    // empty list and COUNT=0.
    val weeksList = weeks.split("_").filter {
        !TextUtils.isEmpty(it)
    }.map {
        it.toInt()
    }.sorted()
    val interval = when (DataRuleUtils.weeksShow(weeks)) {
        "单周", "双周" -> {
            2
        }
        else -> {
            1
        }
    }
    //统计当前周及以后的上课周数
    val countWeekLessTotal = run {
        var count = 0
        weeksList.forEach { week ->
            if (week - nowWeek >= 0) {
                count++
            }
        }
        count
    }

    //周日： 6 周一： 0 周二：1 周三 2 周四：3 周五4 周六 5
    return when (node % 10) {
        0 -> {
            String.format("FREQ=WEEKLY;INTERVAL=%d;COUNT=%d;WKST=SU;BYDAY=MO", interval, countWeekLessTotal)
        }
        1 -> {
            String.format("FREQ=WEEKLY;INTERVAL=%d;COUNT=%d;WKST=SU;BYDAY=TU", interval, countWeekLessTotal)
        }
        2 -> {
            String.format("FREQ=WEEKLY;INTERVAL=%d;COUNT=%d;WKST=SU;BYDAY=WE", interval, countWeekLessTotal)
        }
        3 -> {
            String.format("FREQ=WEEKLY;INTERVAL=%d;COUNT=%d;WKST=SU;BYDAY=TH", interval, countWeekLessTotal)
        }
        4 -> {
            String.format("FREQ=WEEKLY;INTERVAL=%d;COUNT=%d;WKST=SU;BYDAY=FR", interval, countWeekLessTotal)
        }
        5 -> {
            String.format("FREQ=WEEKLY;INTERVAL=%d;COUNT=%d;WKST=SU;BYDAY=SA", interval, countWeekLessTotal)
        }
        6 -> {
            String.format("FREQ=WEEKLY;INTERVAL=%d;COUNT=%d;WKST=SU;BYDAY=SU", interval, countWeekLessTotal)
        }
        7 -> {
            String.format("FREQ=WEEKLY;INTERVAL=%d;COUNT=%d;WKST=SU;BYDAY=SU", interval, countWeekLessTotal)
        }
        else -> ""
    }
}
