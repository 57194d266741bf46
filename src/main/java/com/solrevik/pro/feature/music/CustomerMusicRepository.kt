/*
 * Manages customer audio files in a "customer_music" folder under the app's private files
 * directory. Every method reaches that folder through getMusicDir, which creates it on demand.
 * getLocalFile keeps names confined to it, and saveDownloadedFile copies a temp download into it.
 * Listing and bulk delete consider only .mp3 files.
 */
package com.solrevik.pro.feature.music

import android.content.Context
import com.solrevik.pro.core.logger.DiagnosticJournal
import com.solrevik.pro.core.model.CustomerMusicFile
import java.io.File

class CustomerMusicRepository(private val context: Context) {
    
    private fun getMusicDir(): File {
        val dir = File(context.filesDir, "customer_music")
        dir.mkdirs()
        return dir
    }

    fun getLocalFile(fileName: String): File {
        val dir = getMusicDir()
        val file = File(dir, fileName)
        // The canonical-path check rejects names such as "../x.mp3" that resolve outside the
        // folder. Because of the added separator, it also rejects "." and a sibling like
        // "customer_music2". A failure throws IllegalArgumentException.
        require(file.canonicalPath.startsWith(dir.canonicalPath + File.separator)) {
            "Tên file không hợp lệ: $fileName"
        }
        return file
    }

    fun getAllMusicFiles(): List<File> {
        return getMusicDir().listFiles { file ->
            file.isFile && file.extension.equals("mp3", ignoreCase = true)
        }?.toList() ?: emptyList()
    }

    /**
     * Deletion of tempFile is attempted on every path: invalid name, failed copy, or success.
     */
    fun saveDownloadedFile(fileInfo: CustomerMusicFile, tempFile: File): File? {
        val destinationFile = try {
            getLocalFile(fileInfo.fileName)
        } catch (e: IllegalArgumentException) {
            DiagnosticJournal.log("MusicRepo", "Lỗi lưu file: ${e.message}")
            try { tempFile.delete() } catch (ex: Exception) {}
            return null
        }
        try {
            tempFile.copyTo(destinationFile, overwrite = true)
            DiagnosticJournal.log("MusicRepo", "Đã lưu file: ${destinationFile.name} (${destinationFile.length()} bytes)")
        } catch (e: Exception) {
            DiagnosticJournal.log("MusicRepo", "Lỗi lưu file: ${e.message}")
            return null
        } finally {
            try { tempFile.delete() } catch (e: Exception) {}
        }
        return destinationFile
    }

    fun deleteFile(file: File): Boolean {
        return try {
            file.delete()
        } catch (e: Exception) {
            false
        }
    }

    fun deleteAll(): Boolean {
        var allSuccess = true
        // Keeps going after a failed delete and returns false if any file could not be removed.
        getAllMusicFiles().forEach {
            if (!it.delete()) allSuccess = false
        }
        return allSuccess
    }
}
