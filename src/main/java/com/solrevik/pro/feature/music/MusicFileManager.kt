/*
 * Thin layer over CustomerMusicRepository that lists and deletes downloaded .mp3 files and formats
 * file sizes for display.
 */
package com.solrevik.pro.feature.music

import android.content.Context
import java.io.File

class MusicFileManager(private val context: Context) {
    private val repository = CustomerMusicRepository(context)

    fun getDownloadedFiles(): List<File> {
        return repository.getAllMusicFiles()
    }

    fun deleteFile(file: File): Boolean {
        return repository.deleteFile(file)
    }

    fun bulkDeleteAll(): Boolean {
        return repository.deleteAll()
    }

    fun getFormattedFileSize(file: File): String {
        val size = file.length()
        // 500 gives "500 B", 1536 gives "1.5 KB", and 2621440 gives "2.50 MB". String.format uses
        // the default locale, so the decimal separator can be a comma.
        return when {
            size >= 1024 * 1024 -> String.format("%.2f MB", size.toDouble() / (1024 * 1024))
            size >= 1024 -> String.format("%.1f KB", size.toDouble() / 1024)
            else -> "$size B"
        }
    }
}
