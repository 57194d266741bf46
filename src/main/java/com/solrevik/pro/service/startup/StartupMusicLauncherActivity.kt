package com.solrevik.pro.service.startup

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.solrevik.pro.core.logger.DiagnosticJournal
import com.solrevik.pro.service.floating.FloatingService

/**
 * Activity trong suốt, không giao diện: chuyển yêu cầu phát nhạc sang FloatingService từ
 * foreground rồi đóng lại ngay. Mở từ biểu tượng launcher riêng thì phát âm thanh khởi động.
 */
class StartupMusicLauncherActivity : Activity() {

    companion object {
        private const val EXTRA_TARGET_ACTION = "extra_target_action"

        fun start(context: Context, action: String, path: String?, rawName: String?) {
            val intent = Intent(context, StartupMusicLauncherActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra(EXTRA_TARGET_ACTION, action)
                if (!path.isNullOrBlank()) {
                    putExtra(FloatingService.EXTRA_AUDIO_PATH, path)
                }
                if (!rawName.isNullOrBlank()) {
                    putExtra(FloatingService.EXTRA_RAW_RESOURCE_NAME, rawName)
                }
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val targetAction = intent?.getStringExtra(EXTRA_TARGET_ACTION)
        val serviceIntent = Intent(this, FloatingService::class.java)
        if (targetAction != null) {
            // Yêu cầu chuyển tiếp từ vô-lăng/cửa xe: phát ngay
            serviceIntent.action = targetAction
            serviceIntent.putExtra(FloatingService.EXTRA_SKIP_DELAY, true)
            intent.getStringExtra(FloatingService.EXTRA_AUDIO_PATH)?.let {
                serviceIntent.putExtra(FloatingService.EXTRA_AUDIO_PATH, it)
            }
            intent.getStringExtra(FloatingService.EXTRA_RAW_RESOURCE_NAME)?.let {
                serviceIntent.putExtra(FloatingService.EXTRA_RAW_RESOURCE_NAME, it)
            }
        } else {
            // Mở từ biểu tượng launcher: phát âm thanh khởi động qua cổng ổn định
            serviceIntent.action = FloatingService.ACTION_PLAY_STARTUP_AUDIO
        }

        DiagnosticJournal.log("StartupLauncher", "Chuyển yêu cầu sang FloatingService: ${serviceIntent.action}")
        try {
            ContextCompat.startForegroundService(this, serviceIntent)
        } catch (e: Exception) {
            DiagnosticJournal.log("StartupLauncher", "Lỗi khởi chạy Service: ${e.message}")
        }
        finish()
    }
}
