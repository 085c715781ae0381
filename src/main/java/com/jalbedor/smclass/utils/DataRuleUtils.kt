package com.jalbedor.smclass.utils

object DataRuleUtils {
    //1-25周,1,3,5,7...周，2,4,6...周
    fun weeksShow(weeks: String, maxWeek: Int = 25): String {
        // The string is expected as "_1_3_5_", with every week wrapped in underscores, so "_1_"
        // cannot match inside "_11_".
        var weekList = ArrayList<Int>()
        for (i in 1..maxWeek) {
            // The first week missing from 1..maxWeek moves the check on to the odd-week and
            // even-week patterns.
            if (!weeks.contains("_${i}_")) {
                // 只有奇数周从第1周起连续不断时才判断是否为单周
                var allMatched = true
                for (i in 1..maxWeek step 2) {
                    if (weeks.contains("_${i}_")) {
                        weekList.add(i)
                    } else {
                        allMatched = false
                        break
                    }
                }
                // Leading and trailing underscores add two empty pieces, so "_1_3_" splits into 4
                // and holds 2 weeks. Every listed week must be odd for this to match.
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
                // Drops the outer underscores, so "_1_4_" becomes "1,4周".
                return weeks.substring(1, weeks.length - 1).replace("_", ",") + "周"
            }
        }
        // Reached only when every week from 1 to maxWeek is present.
        return "1-${maxWeek}周"
    }


    fun nodeShow(node: Int): CharSequence {
        //周日： 6 周一： 0 周二：1 周三 2 周四：3 周五4 周六 5
        val day = node % 10
        // node packs lesson index * 10 + weekday, so 23 shows as 周四第3节课.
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
