/*
 * Handles the boot-completed broadcast by starting FloatingService in the foreground with the
 * startup-audio action. It does this only when auto boot is enabled in AppPrefs.
 */
package com.solrevik.pro.service.startup

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import com.solrevik.pro.core.logger.DiagnosticJournal
import com.solrevik.pro.core.storage.AppPrefs
import com.solrevik.pro.service.floating.FloatingService

/**
 * Khi máy khởi động xong và bật tự phát, yêu cầu FloatingService phát âm thanh khởi động.
 */
class BootCompletedReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        // Any other action, a null intent, or auto boot switched off returns without doing
        // anything.
        if (intent?.action != Intent.ACTION_BOOT_COMPLETED || !AppPrefs.isAutoBootEnabled()) return

        DiagnosticJournal.log("BootReceiver", "Khởi động xong, phát âm thanh khởi động")
        val serviceIntent = Intent(context, FloatingService::class.java).apply {
            action = FloatingService.ACTION_PLAY_STARTUP_AUDIO
        }
        // A failure to start the service is logged instead of being thrown out of onReceive.
        try {
            ContextCompat.startForegroundService(context, serviceIntent)
        } catch (e: Exception) {
            DiagnosticJournal.log("BootReceiver", "Lỗi khởi chạy Service: ${e.message}")
        }
    }
}
