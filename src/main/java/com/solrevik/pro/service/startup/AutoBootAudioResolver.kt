package com.solrevik.pro.service.startup

import android.content.Context
import com.solrevik.pro.core.config.AppConfig
import com.solrevik.pro.core.logger.DiagnosticJournal
import com.solrevik.pro.core.model.StartupAudioResolution
import com.solrevik.pro.core.storage.AppPrefs
import java.io.File

/**
 * Chọn âm thanh khởi động: file người dùng chọn, rồi boot_auto.mp3 trong customer_music,
 * rồi raw resource mặc định.
 */
class AutoBootAudioResolver(private val context: Context) {

    fun resolve(): StartupAudioResolution {
        // 1. File âm thanh khởi động người dùng đã chọn
        val customPath = AppPrefs.getBootAudioPath()
        if (!customPath.isNullOrBlank()) {
            val customFile = File(customPath)
            if (isPlayable(customFile)) {
                return StartupAudioResolution.FileReady(customFile, isCustom = true)
            }
            DiagnosticJournal.log("BootAudio", "File khởi động [$customPath] không hợp lệ, dùng file mặc định")
        }

        // 2. File mặc định đã giải nén trong customer_music
        val defaultFile = File(File(context.filesDir, "customer_music"), AppConfig.DEFAULT_BOOT_AUDIO_FILENAME)
        if (isPlayable(defaultFile)) {
            return StartupAudioResolution.FileReady(defaultFile, isCustom = false)
        }

        // 3. Raw resource đi kèm ứng dụng
        val resId = context.resources.getIdentifier(AppConfig.DEFAULT_RAW_GREETING_RES, "raw", context.packageName)
        if (resId != 0) {
            return StartupAudioResolution.FallbackRawResource(AppConfig.DEFAULT_RAW_GREETING_RES)
        }

        DiagnosticJournal.log("BootAudio", "Không tìm thấy âm thanh khởi động hợp lệ")
        return StartupAudioResolution.MissingOrInvalid
    }

    private fun isPlayable(file: File): Boolean =
        file.isFile && file.canRead() && file.length() >= 1024
}
