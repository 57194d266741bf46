package com.solrevik.pro.service.startup

import android.content.Context
import android.os.Handler
import com.solrevik.pro.core.config.AppConfig
import com.solrevik.pro.core.logger.DiagnosticJournal

/**
 * Chờ hệ thống âm thanh ổn định sau khi khởi động rồi mới chạy block trên main thread.
 */
class StartupAudioSettlingGate(context: Context) {

    private val handler = Handler(context.mainLooper)

    fun awaitSettling(block: () -> Unit) {
        DiagnosticJournal.log("SettlingGate", "Chờ ${AppConfig.AUDIO_SETTLING_DELAY_MS}ms cho âm thanh ổn định")
        handler.postDelayed({ block() }, AppConfig.AUDIO_SETTLING_DELAY_MS)
    }
}
