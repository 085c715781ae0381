/*
 * Stores each semester's list of lesson time slots as a JSON file named after the semester id, in
 * a times folder under SMPathUtils.private, outside the Room database. load reads and parses that
 * file, and falls back to the default eight-slot day when the file is missing or parsing throws.
 * save replaces the file with the list's JSON. The companion holds a shared instance and builders
 * for default days of 8 to 13 slots, each made by appending one slot to the next smaller set.
 */
package com.jalbedor.smclass.data.file

import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken
import com.jalbedor.module.base.optimization.WeakLazy
import com.jalbedor.module.base.utils.SMPathUtils
import com.jalbedor.smclass.data.SemesterBean
import com.jalbedor.smclass.data.SemesterTimeBean
import java.io.File

class SemesterTimeFile {


    private val savePath = File(SMPathUtils.private, "times")


    fun load(bean: SemesterBean): MutableList<SemesterTimeBean> {
        // Creates the folder first, so later reads and writes have a parent directory.
        FileUtils.createOrExistsDir(savePath)
        val file = File(savePath, bean.id.toString())
        // A semester that was never saved gets a new default list, which the caller can edit and
        // then pass to save.
        if(!file.exists()) return create8Def()

        return try {
            // The TypeToken keeps the generic element type, so Gson builds SemesterTimeBean
            // objects instead of maps.
            val type = object : TypeToken<MutableList<SemesterTimeBean>>() {}.type
            GsonUtils.fromJson(FileIOUtils.readFile2String(file), type)
        } catch (e: Exception) {
            e.printStackTrace()
            create8Def()
        }

    }

    fun save(times: MutableList<SemesterTimeBean>, bean: SemesterBean) {
        FileUtils.createOrExistsDir(savePath)
        val file = File(savePath, bean.id.toString())
        if(file.exists()) FileUtils.delete(file)
        FileIOUtils.writeFileFromString(file, GsonUtils.toJson(times))
    }


    companion object {
        val bean = WeakLazy<SemesterTimeFile> {
            SemesterTimeFile()
        }


        /**
         * Slot indexes run from 0 to 7 in list order; the larger sets keep these and add slots 8
         * and up.
         */
        fun create8Def(): MutableList<SemesterTimeBean> {
            return mutableListOf(
                SemesterTimeBean("08:00", "08:45", 0),
                SemesterTimeBean("08:50", "09:35", 1),
                SemesterTimeBean("09:50", "10:35", 2),
                SemesterTimeBean("10:40", "11:25", 3),
                SemesterTimeBean("11:30", "12:15", 4),
                SemesterTimeBean("14:00", "14:45", 5),
                SemesterTimeBean("14:50", "15:35", 6),
                SemesterTimeBean("15:50", "16:35", 7)
            )
        }

        fun create9Def(): MutableList<SemesterTimeBean> {
            val def = mutableListOf<SemesterTimeBean>()
            // Each builder returns a new list of new beans, so changing one result leaves later
            // defaults untouched.
            def.addAll(create8Def())
            def.add(SemesterTimeBean("16:40", "17:25", 8))
            return def
        }

        fun create10Def(): MutableList<SemesterTimeBean> {
            val def = mutableListOf<SemesterTimeBean>()
            def.addAll(create9Def())
            def.add(SemesterTimeBean("17:30", "18:15", 9))
            return def
        }

        fun create11Def(): MutableList<SemesterTimeBean> {
            val def = mutableListOf<SemesterTimeBean>()
            def.addAll(create10Def())
            def.add(SemesterTimeBean("18:30", "19:15", 10))
            return def
        }

        fun create12Def(): MutableList<SemesterTimeBean> {
            val def = mutableListOf<SemesterTimeBean>()
            def.addAll(create11Def())
            def.add(SemesterTimeBean("19:20", "20:05", 11))
            return def
        }

        fun create13Def(): MutableList<SemesterTimeBean> {
            val def = mutableListOf<SemesterTimeBean>()
            def.addAll(create12Def())
            def.add(SemesterTimeBean("20:10", "20:55", 12))
            return def
        }

    }


}
