package com.solrevik.pro.core.logger

import android.util.Log
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Nhật ký chẩn đoán trong bộ nhớ: giữ các dòng gần nhất kèm thời điểm, dùng được trước AppPrefs.init.
 */
object DiagnosticJournal {
    private const val MAX_ENTRIES = 300
    private val entries = ArrayDeque<String>()

    fun log(tag: String, message: String) {
        val time = SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Date())
        synchronized(entries) {
            if (entries.size >= MAX_ENTRIES) entries.removeFirst()
            entries.addLast("[$time] $tag: $message")
        }
        Log.d(tag, message)
    }

    fun getRecentLogs(): List<String> = synchronized(entries) { entries.toList() }

    fun clear() = synchronized(entries) { entries.clear() }
}
