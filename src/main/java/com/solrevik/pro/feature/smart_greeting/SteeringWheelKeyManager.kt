package com.solrevik.pro.feature.smart_greeting

import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.KeyEvent
import androidx.core.content.ContextCompat
import com.solrevik.pro.core.logger.DiagnosticJournal
import com.solrevik.pro.media.PlaybackContextTracker
import com.solrevik.pro.service.floating.FloatingService
import com.solrevik.pro.service.startup.StartupMusicLauncherActivity

/**
 * Bộ quản lý chuyên xử lý các thao tác bấm phím trên vô lăng xe hơi.
 * Nhận các phím media chuẩn của Android và broadcast phím từ phần mềm trên xe.
 */
class SteeringWheelKeyManager(private val context: Context) {

    enum class Command {
        WELCOME,    // LÊN XE
        FAREWELL,   // XUỐNG XE
        REST,       // TẠM DỪNG NGHỈ
        STOP,       // DỪNG ÂM THANH HIỆN TẠI
        TOGGLE      // BẬT/TẮT (Lên xe <-> Dừng)
    }

    /**
     * Tiếp nhận sự kiện KeyEvent từ Activity/System Window.
     * Trả về true nếu sự kiện đã được cấu hình xử lý thành công.
     */
    fun handleKeyEvent(keyCode: Int, event: KeyEvent?): Boolean {
        // Only ACTION_UP and ACTION_MULTIPLE pass, so a press fires once on release rather than on
        // both down and up. A null event comes from the broadcast key-code fallback and skips this
        // filter.
        if (event != null && event.action != KeyEvent.ACTION_UP && event.action != KeyEvent.ACTION_MULTIPLE) {
            return false
        }

        // Settings are read on every event, so turning the steering trigger off takes effect
        // without recreating the manager. While it is off, keys return false and are left for
        // other handlers.
        val config = SmartGreetingConfig.load(context)
        if (!config.isSteeringWheelEnabled) return false

        DiagnosticJournal.log("SteeringKey", "Phát hiện mã phím: $keyCode (action: ${event?.action})")

        // Handled keys return true so the caller consumes them, and unlisted keys return false.
        // PLAY and PAUSE map to fixed commands; only PLAY_PAUSE and HEADSETHOOK toggle.
        when (keyCode) {
            KeyEvent.KEYCODE_MEDIA_NEXT, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD -> {
                // Tiến (Next) hoặc tua nhanh -> Kích hoạt LÊN XE
                DiagnosticJournal.log("SteeringKey", "Phím vô lăng [NEXT]: Đón khách (Lên xe)")
                handleCommand(Command.WELCOME)
                return true
            }
            KeyEvent.KEYCODE_MEDIA_PREVIOUS, KeyEvent.KEYCODE_MEDIA_REWIND -> {
                // Lùi (Prev) hoặc tua lại -> Kích hoạt XUỐNG XE
                DiagnosticJournal.log("SteeringKey", "Phím vô lăng [PREV]: Tiễn khách (Xuống xe)")
                handleCommand(Command.FAREWELL)
                return true
            }
            KeyEvent.KEYCODE_MEDIA_STOP -> {
                // Nút dừng (Stop) -> Ra lệnh dừng hát ngay lập tức
                DiagnosticJournal.log("SteeringKey", "Phím vô lăng [STOP]: Dừng âm thanh")
                handleCommand(Command.STOP)
                return true
            }
            KeyEvent.KEYCODE_MEDIA_PLAY -> {
                // Nút Play -> Kích hoạt LÊN XE
                DiagnosticJournal.log("SteeringKey", "Phím vô lăng [PLAY]: Đón khách (Lên xe)")
                handleCommand(Command.WELCOME)
                return true
            }
            KeyEvent.KEYCODE_MEDIA_PAUSE -> {
                // Nút Pause -> Ra lệnh dừng âm thanh
                DiagnosticJournal.log("SteeringKey", "Phím vô lăng [PAUSE]: Dừng âm thanh")
                handleCommand(Command.STOP)
                return true
            }
            KeyEvent.KEYCODE_HEADSETHOOK, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> {
                // Nút Play/Pause hoặc nút tai nghe -> toggle
                DiagnosticJournal.log("SteeringKey", "Phím vô lăng [PLAY/PAUSE]: Chuyển đổi Đón khách / Dừng")
                handleCommand(Command.TOGGLE)
                return true
            }
        }
        return false
    }

    /**
     * Tiếp nhận Broadcast Intent từ các lớp phần mềm chuyên dụng trên xe nếu có
     */
    fun handleCarBroadcast(intent: Intent?): Boolean {
        if (intent == null) return false
        
        val action = intent.action ?: return false
        
        // This is checked before any parsing, so a disabled trigger ignores every broadcast form.
        val config = SmartGreetingConfig.load(context)
        if (!config.isSteeringWheelEnabled) return false

        DiagnosticJournal.log("SteeringKey", "Nhận broadcast phím ô tô: $action")

        // Trích xuất KeyEvent an toàn theo chuẩn SDK của Android (API 33+)
        val keyEvent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT, KeyEvent::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT) as? KeyEvent
        }
        if (keyEvent != null) {
            // A KeyEvent extra decides the result on its own: a key-down event returns false here
            // without trying the key-code or command extras.
            return handleKeyEvent(keyEvent.keyCode, keyEvent)
        }

        // Phương án dự phòng trích xuất trực tiếp Extra KeyCode
        val keyCode = intent.getIntExtra("key_code", -1).takeIf { it != -1 }
            ?: intent.getIntExtra("keycode", -1).takeIf { it != -1 }
            ?: intent.getIntExtra("KeyCode", -1)

        // A value of -1 means none of key_code, keycode or KeyCode was set. The first one present
        // wins.
        if (keyCode != -1) {
            return handleKeyEvent(keyCode, null)
        }

        // Phương án dự phòng đọc chuỗi command
        val commandStr = intent.getStringExtra("command") ?: intent.getStringExtra("action_name")
        if (!commandStr.isNullOrBlank()) {
            // Matching is case-insensitive and by substring, with the first hit in this order
            // winning. Any text containing "up", such as "volume_up", gives WELCOME. Text matching
            // nothing returns false.
            val lowerCmd = commandStr.lowercase()
            if (lowerCmd.contains("next") || lowerCmd.contains("up")) {
                handleCommand(Command.WELCOME)
                return true
            }
            if (lowerCmd.contains("prev") || lowerCmd.contains("down")) {
                handleCommand(Command.FAREWELL)
                return true
            }
            if (lowerCmd.contains("stop")) {
                handleCommand(Command.STOP)
                return true
            }
        }

        return false
    }

    /**
     * Điều phối lệnh thực tế về dịch vụ Âm thanh ngầm của phần mềm
     */
    fun handleCommand(command: Command) {
        val config = SmartGreetingConfig.load(context)
        when (command) {
            Command.WELCOME -> {
                // When no file resolves, the bundled "len_xe" resource plays instead, so WELCOME
                // always sends a play request.
                val welcomeFile = config.getResolvedWelcomeFile(context)
                if (welcomeFile != null && welcomeFile.exists()) {
                    triggerAudio(welcomeFile.absolutePath)
                } else {
                    // Fallback nội bộ
                    triggerAudio(rawResName = "len_xe")
                }
            }
            Command.FAREWELL -> {
                val farewellFile = config.getResolvedFarewellFile(context)
                if (farewellFile != null && farewellFile.exists()) {
                    triggerAudio(farewellFile.absolutePath)
                } else {
                    triggerAudio(rawResName = "xuong_xe")
                }
            }
            Command.REST -> {
                triggerAudio(rawResName = "tram_dung_nghi")
            }
            Command.STOP -> {
                val stopIntent = Intent(context, FloatingService::class.java).apply {
                    action = FloatingService.ACTION_STOP_AUDIO
                }
                try {
                    // If the foreground start throws, a plain startService is tried, and a refusal
                    // of that too is logged.
                    ContextCompat.startForegroundService(context, stopIntent)
                } catch (e: Exception) {
                    try {
                        context.startService(stopIntent)
                    } catch (refused: Exception) {
                        DiagnosticJournal.log("SteeringKey", "Lỗi startService: ${refused.message}")
                    }
                }
            }
            Command.TOGGLE -> {
                // Any non-null button id counts as playing, so TOGGLE stops whatever is playing,
                // not only the greeting.
                if (PlaybackContextTracker.isPlaying) {
                    handleCommand(Command.STOP)
                } else {
                    handleCommand(Command.WELCOME)
                }
            }
        }
    }

    private fun triggerAudio(audioPath: String? = null, rawResName: String? = null) {
        val playIntent = Intent(context, FloatingService::class.java).apply {
            action = FloatingService.ACTION_PLAY_STARTUP_AUDIO
            putExtra(FloatingService.EXTRA_SKIP_DELAY, true)
            if (!audioPath.isNullOrBlank()) {
                putExtra(FloatingService.EXTRA_AUDIO_PATH, audioPath)
            }
            if (!rawResName.isNullOrBlank()) {
                putExtra(FloatingService.EXTRA_RAW_RESOURCE_NAME, rawResName)
            }
        }
        try {
            ContextCompat.startForegroundService(context, playIntent)
        } catch (e: Exception) {
            // If the service cannot be started, the same action, path and resource name are handed
            // to StartupMusicLauncherActivity instead.
            DiagnosticJournal.log("SteeringKey", "Lỗi startForegroundService: ${e.message}, gọi Launcher fallback")
            StartupMusicLauncherActivity.start(
                context,
                FloatingService.ACTION_PLAY_STARTUP_AUDIO,
                audioPath,
                rawResName
            )
        }
    }
}
