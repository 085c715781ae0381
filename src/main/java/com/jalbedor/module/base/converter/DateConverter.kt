/*
 * Converts between Date and epoch milliseconds, and each method reverses the other.
 */
package com.jalbedor.module.base.converter

import java.util.Date

class DateConverter {

    fun revertDate(value: Long): Date {
        return Date(value)
    }

    fun converterDate(value: Date): Long {
        return value.time
    }


}
