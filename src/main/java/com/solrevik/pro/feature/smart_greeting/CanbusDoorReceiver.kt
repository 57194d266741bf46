package com.solrevik.pro.feature.smart_greeting

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import com.solrevik.pro.core.logger.DiagnosticJournal
import com.solrevik.pro.service.floating.FloatingService
import com.solrevik.pro.service.startup.StartupMusicLauncherActivity

/**
 * BroadcastReceiver hứng tín hiệu từ CANBUS (Đóng/Mở cửa) để tự động phát lời chào khi cửa xe đóng lại.
 * Sử dụng debounce handler để đảm bảo chỉ phát 1 lần khi cửa đóng lại, sau khoảng trễ cấu hình.
 */
class CanbusDoorReceiver : BroadcastReceiver() {

    companion object {
        /**
         * Kept in the companion so the open-door flag and pending callback are kept between
         * broadcasts while the process lives.
         */
        private val handler = Handler(Looper.getMainLooper())
        private var wasDoorOpen = false
    }

    override fun onReceive(context: Context, intent: Intent?) {
        val action = intent?.action ?: return
        val config = SmartGreetingConfig.load(context)

        if (!config.isCanbusDoorEnabled) {
            return
        }

        DiagnosticJournal.log("CanbusDoor", "Nhận tín hiệu CANBUS: $action")

        // Phân giải trạng thái cửa (thường là cửa phụ/cửa sau - rear door)
        val isRearLeft = intent.getBooleanExtra("door_rear_left", false)
        val isRearRight = intent.getBooleanExtra("door_rear_right", false)
        val isFrontRight = intent.getBooleanExtra("door_front_right", false)
        // Missing extras default to closed, so a broadcast without any door field counts as a
        // close.
        val doorStatus = intent.getIntExtra("door_status", 0)
        val isOpenFlag = intent.getBooleanExtra("is_open", false) || intent.getBooleanExtra("open", false)

        // Xe khách có cửa mở (cửa phụ sau bên trái, bên phải hoặc cửa chính phải)
        val isDoorOpen = isRearLeft || isRearRight || isFrontRight || isOpenFlag || doorStatus > 0

        // Any single flag, or a door_status above zero, counts as open.
        if (isDoorOpen) {
            // Cửa đang hé mở hoặc được mở
            wasDoorOpen = true
            DiagnosticJournal.log("CanbusDoor", "Cửa phụ/sau xe đang mở")
            // Hủy lịch phát lời chào đang chờ nếu cửa lại được mở
            handler.removeCallbacksAndMessages(null)
        } else {
            // Cửa đang đóng lại
            if (wasDoorOpen) {
                wasDoorOpen = false
                DiagnosticJournal.log("CanbusDoor", "Cửa xe đã đóng. Đặt lịch phát lời chào sau ${config.doorDebounceMs}ms")
                // Trì hoãn phát lời chào trên Foreground Service
                handler.postDelayed({
                    triggerWelcomeAudio(context, config)
                }, config.doorDebounceMs)
            }
        }
    }

    private fun triggerWelcomeAudio(context: Context, config: SmartGreetingConfig) {
        val welcomeFile = config.getResolvedWelcomeFile(context)
        val path = welcomeFile?.takeIf { it.exists() }?.absolutePath
        // Exactly one of path and rawName is set; the bundled len_xe sound is used only when no
        // existing file resolves.
        val rawName = if (path == null) "len_xe" else null

        DiagnosticJournal.log("CanbusDoor", "Tự động phát lời chào đón khách (CANBUS Door): path=$path, raw=$rawName")

        val intent = Intent(context, FloatingService::class.java).apply {
            action = FloatingService.ACTION_PLAY_STARTUP_AUDIO
            putExtra(FloatingService.EXTRA_SKIP_DELAY, true)
            if (!path.isNullOrBlank()) {
                putExtra(FloatingService.EXTRA_AUDIO_PATH, path)
            }
            if (!rawName.isNullOrBlank()) {
                putExtra(FloatingService.EXTRA_RAW_RESOURCE_NAME, rawName)
            }
        }

        // If starting the foreground service throws, the same action goes through the launcher
        // activity instead.
        try {
            ContextCompat.startForegroundService(context, intent)
        } catch (e: Exception) {
            DiagnosticJournal.log("CanbusDoor", "Lỗi khởi chạy Service: ${e.message}. Dùng Launcher Activity fallback.")
            StartupMusicLauncherActivity.start(context, FloatingService.ACTION_PLAY_STARTUP_AUDIO, path, rawName)
        }
    }
}
