@file:JvmName("DataRuleUtilsKt")

package com.jalbedor.smclass.utils

import android.text.TextUtils
import com.jalbedor.smclass.data.ClassBean
import com.jalbedor.smclass.data.SemesterTimeBean
import java.util.Calendar

/**
 * 课表导入CALENDAR日历的开始一次课上课时间
 * @receiver ClassBean
 * @param nowWeek Int： 如第8周
 * @param semesterTimeBeans List<SemesterTimeBean>：
 * @return Long：第一次课的开始上课时间
 */
fun ClassBean.calendarStartTime(nowWeek: Int, semesterTimeBeans: List<SemesterTimeBean>, startSchool: Long): Long {
    // When several entries share the same ind, the last one wins.
    var semesterTimeBeanNeed: SemesterTimeBean? = null
    semesterTimeBeans.forEach { semesterTimeBean ->
        if (semesterTimeBean.ind == node / 10) {
            semesterTimeBeanNeed = semesterTimeBean
        }
    }
    // With no matching period entry, the result is 0.
    semesterTimeBeanNeed?.let {
        val lessonStart = it.startTime.split(":")
        val lessonEnd = it.endTime.split(":")
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = startSchool
        if (node % 10 == 6) {
            calendar.set(Calendar.DAY_OF_WEEK, 0)
        } else {
            // Calendar counts Sunday as 1 through Saturday as 7, so Monday (0) becomes 2.
            calendar.set(Calendar.DAY_OF_WEEK, node % 10 + 1)
        }
        calendar.set(Calendar.HOUR_OF_DAY, lessonStart[0].toInt())
        calendar.set(Calendar.MINUTE, lessonStart[1].toInt())
        var time = 0L
        when (DataRuleUtils.weeksShow(weeks)) {
            "单周" -> {
            }
            "双周" -> {
                // A 双周 course starts one week later than a 单周 one. 604,800,000 ms still fits in an
                // Int.
                time += 7 * 24 * 3600 * 1000
            }
        }

        // The extra day and the week offset are added after the weekday and time are set on
        // startSchool.
        return calendar.timeInMillis + 24 * 3600 * 1000 + time
    }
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
        val startSecond = lessonStart[0].toInt() * 60 + lessonStart[1].toInt()
        val endSecond = lessonEnd[0].toInt() * 60 + lessonEnd[1].toInt()
        // Minutes times 60 gives seconds, so 08:00 to 08:45 yields "PT2700S".
        return "PT" + (endSecond - startSecond) * 60 + "S"
    }
    // With no matching period, the duration falls back to 45 minutes.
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
    // Removes the empty pieces left by the outer underscores before parsing.
    val weeksList = weeks.split("_").filter {
        !TextUtils.isEmpty(it)
    }.map {
        it.toInt()
    }.sorted()
    // An interval of 2 makes the calendar skip every other week for 单周 and 双周 courses.
    val countShow = when (DataRuleUtils.weeksShow(weeks)) {
        "单周", "双周" -> {
            2
        }
        else -> {
            1
        }
    }
    //统计当前周及以后的上课周数
    val countWeekLessTotal = run {
        var c = 0
        weeksList.forEach { week ->
            if (week - nowWeek >= 0) {
                c++
            }
        }
        c
    }

    //周日： 6 周一： 0 周二：1 周三 2 周四：3 周五4 周六 5
    return when (node % 10) {
        0 -> {
            String.format("FREQ=WEEKLY;INTERVAL=%d;COUNT=%d;WKST=SU;BYDAY=MO", countShow, countWeekLessTotal)
        }
        1 -> {
            String.format("FREQ=WEEKLY;INTERVAL=%d;COUNT=%d;WKST=SU;BYDAY=TU", countShow, countWeekLessTotal)
        }
        2 -> {
            String.format("FREQ=WEEKLY;INTERVAL=%d;COUNT=%d;WKST=SU;BYDAY=WE", countShow, countWeekLessTotal)
        }
        3 -> {
            String.format("FREQ=WEEKLY;INTERVAL=%d;COUNT=%d;WKST=SU;BYDAY=TH", countShow, countWeekLessTotal)
        }
        4 -> {
            String.format("FREQ=WEEKLY;INTERVAL=%d;COUNT=%d;WKST=SU;BYDAY=FR", countShow, countWeekLessTotal)
        }
        5 -> {
            String.format("FREQ=WEEKLY;INTERVAL=%d;COUNT=%d;WKST=SU;BYDAY=SA", countShow, countWeekLessTotal)
        }
        6 -> {
            String.format("FREQ=WEEKLY;INTERVAL=%d;COUNT=%d;WKST=SU;BYDAY=SU", countShow, countWeekLessTotal)
        }
        7 -> {
            String.format("FREQ=WEEKLY;INTERVAL=%d;COUNT=%d;WKST=SU;BYDAY=SU", countShow, countWeekLessTotal)
        }
        else -> ""
    }
}
