/*
 * Runs as a foreground service that keeps a row of floating buttons on screen, plays audio for
 * them, and forwards steering-wheel key and voice broadcasts to their handlers. Commands arrive as
 * intents from the companion helpers and are handled in onStartCommand. Button taps come back from
 * FloatingViewManager into handleButtonClick. Key and voice broadcasts reach carKeyReceiver.
 * onCreate builds the window manager, audio engine and view manager and registers the service with
 * PlaybackContextTracker, so playback start and stop events move the button highlight; onDestroy
 * undoes each of these. A button's audio is the file assigned to it, otherwise a keyword-matched
 * file in customer_music, otherwise a raw resource.
 */
package com.solrevik.pro.service.floating

import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import android.view.WindowManager
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.solrevik.pro.AutoControlApp
import com.solrevik.pro.R
import com.solrevik.pro.core.config.AppConfig
import com.solrevik.pro.core.logger.DiagnosticJournal
import com.solrevik.pro.core.model.FloatingButtonConfig
import com.solrevik.pro.core.model.FloatingButtonType
import com.solrevik.pro.core.model.StartupAudioResolution
import com.solrevik.pro.core.storage.AppPrefs
import com.solrevik.pro.feature.music.MusicAutoAssigner
import com.solrevik.pro.feature.music.UsbMusicScanner
import com.solrevik.pro.feature.smart_greeting.SmartGreetingConfig
import com.solrevik.pro.feature.smart_greeting.SteeringWheelKeyManager
import com.solrevik.pro.feature.smart_greeting.VoiceTriggerManager
import com.solrevik.pro.media.AudioPlayerEngine
import com.solrevik.pro.media.PlaybackContextTracker
import com.solrevik.pro.service.startup.AutoBootAudioResolver
import com.solrevik.pro.service.startup.StartupAudioSettlingGate
import com.solrevik.pro.ui.main.MainActivity
import com.solrevik.pro.ui.utils.CockpitToast
import java.io.File
import java.text.Normalizer
import java.util.Locale

/**
 * FloatingService chạy nền, tách biệt hoàn toàn khỏi MainActivity.
 */
class FloatingService : Service(), PlaybackContextTracker.PlaybackListener {

    /**
     * Obtained in onCreate and passed to FloatingViewManager, which draws the buttons through it.
     */
    private var windowManager: WindowManager? = null
    /**
     * These stay null until onCreate sets them, so every use goes through a safe call.
     */
    private var floatingViewManager: FloatingViewManager? = null
    private var audioPlayerEngine: AudioPlayerEngine? = null

    // Engine xử lý nút vô-lăng và trợ lý giọng nói
    private var steeringWheelKeyManager: SteeringWheelKeyManager? = null
    /**
     * Started or stopped according to SmartGreetingConfig in onCreate and on
     * ACTION_RELOAD_SETTINGS, and always stopped in onDestroy.
     */
    private var voiceTriggerManager: VoiceTriggerManager? = null

    companion object {
        /**
         * Every startForeground call uses this one id, so calling it again replaces the existing
         * notification instead of adding a second one.
         */
        private const val NOTIFICATION_ID = 1001
        /**
         * Each action below is dispatched in onStartCommand. ACTION_START_FLOATING is also used
         * when the intent is null, which is how a START_STICKY restart arrives.
         */
        const val ACTION_START_FLOATING = "com.solrevik.pro.action.START_FLOATING"
        const val ACTION_STOP_FLOATING = "com.solrevik.pro.action.STOP_FLOATING"
        const val ACTION_RELOAD_BUTTONS = "com.solrevik.pro.action.RELOAD_BUTTONS"
        const val ACTION_STOP_AUDIO = "com.solrevik.pro.action.STOP_AUDIO"
        const val ACTION_UPDATE_ANIMATION_STYLE = "com.solrevik.pro.action.UPDATE_ANIMATION_STYLE"
        const val ACTION_HIDE_TEMPORARY = "com.solrevik.pro.action.HIDE_TEMPORARY"
        const val ACTION_SHOW_TEMPORARY = "com.solrevik.pro.action.SHOW_TEMPORARY"
        /**
         * No helper sends this action from here. It is read together with EXTRA_AUDIO_PATH,
         * EXTRA_RAW_RESOURCE_NAME and EXTRA_SKIP_DELAY.
         */
        const val ACTION_PLAY_STARTUP_AUDIO = "com.solrevik.pro.action.PLAY_STARTUP_AUDIO"
        
        // Cấu hình, lắng nghe sự kiện nhận diện giọng nói
        const val ACTION_VOICE_COMMAND = "com.solrevik.pro.action.VOICE_COMMAND"
        const val ACTION_RELOAD_SETTINGS = "com.solrevik.pro.action.RELOAD_SETTINGS"
        
        const val EXTRA_AUDIO_PATH = "extra_audio_path"
        const val EXTRA_RAW_RESOURCE_NAME = "extra_raw_resource_name"
        const val EXTRA_SKIP_DELAY = "extra_skip_delay"
        /**
         * Carries the recognised text for ACTION_VOICE_COMMAND. A missing value reaches
         * VoiceTriggerManager as an empty string.
         */
        const val EXTRA_VOICE_TEXT = "extra_voice_text"

        /**
         * Uses startForegroundService so the service can be launched while the app is in the
         * background, and onStartCommand then always calls startForeground. A failure is only
         * logged.
         */
        fun start(context: Context) {
            val intent = Intent(context, FloatingService::class.java).apply {
                action = ACTION_START_FLOATING
            }
            try {
                context.startForegroundService(intent)
            } catch (e: Exception) {
                DiagnosticJournal.log("FloatingService", "Lỗi khởi động service: ${e.message}")
            }
        }

        /**
         * Tries a plain startService first. If that throws, for example when the app is in the
         * background, it retries as a foreground start, and a second failure is dropped silently.
         * The helpers below use the same two-step pattern.
         */
        fun stop(context: Context) {
            val intent = Intent(context, FloatingService::class.java).apply {
                action = ACTION_STOP_FLOATING
            }
            try {
                context.startService(intent)
            } catch (e: Exception) {
                try {
                    ContextCompat.startForegroundService(context, intent)
                } catch (ignored: Exception) {
                }
            }
        }

        /**
         * Sends ACTION_RELOAD_BUTTONS, which turns the floating preference on, shows the buttons
         * and reapplies the animation style.
         */
        fun reload(context: Context) {
            val intent = Intent(context, FloatingService::class.java).apply {
                action = ACTION_RELOAD_BUTTONS
            }
            try {
                context.startService(intent)
            } catch (e: Exception) {
                try {
                    ContextCompat.startForegroundService(context, intent)
                } catch (ignored: Exception) {
                }
            }
        }
        
        /**
         * Sends ACTION_RELOAD_SETTINGS, which reloads SmartGreetingConfig and starts or stops
         * voice listening to match it.
         */
        fun reloadSettings(context: Context) {
            val intent = Intent(context, FloatingService::class.java).apply {
                action = ACTION_RELOAD_SETTINGS
            }
            try {
                context.startService(intent)
            } catch (e: Exception) {
                try {
                    ContextCompat.startForegroundService(context, intent)
                } catch (ignored: Exception) {
                }
            }
        }

        /**
         * Hides the buttons without changing the floating-enabled preference, so showTemporary can
         * bring them back.
         */
        fun hideTemporary(context: Context) {
            val intent = Intent(context, FloatingService::class.java).apply {
                action = ACTION_HIDE_TEMPORARY
            }
            try {
                context.startService(intent)
            } catch (e: Exception) {
                try {
                    ContextCompat.startForegroundService(context, intent)
                } catch (ignored: Exception) {
                }
            }
        }

        /**
         * Has no visible effect while the floating preference is off, because that branch checks
         * it first.
         */
        fun showTemporary(context: Context) {
            val intent = Intent(context, FloatingService::class.java).apply {
                action = ACTION_SHOW_TEMPORARY
            }
            try {
                context.startService(intent)
            } catch (e: Exception) {
                try {
                    ContextCompat.startForegroundService(context, intent)
                } catch (ignored: Exception) {
                }
            }
        }

        /**
         * Reapplies AppPrefs.getDialAnimationStyle to buttons that are already shown.
         */
        fun updateAnimationStyle(context: Context) {
            val intent = Intent(context, FloatingService::class.java).apply {
                action = ACTION_UPDATE_ANIMATION_STYLE
            }
            try {
                context.startService(intent)
            } catch (e: Exception) {
                try {
                    ContextCompat.startForegroundService(context, intent)
                } catch (ignored: Exception) {
                }
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        DiagnosticJournal.log("FloatingService", "Dịch vụ FloatingService onCreate")

        // Tự động nhập các voice mẫu vào danh sách nhạc đã phân loại
        try {
            // Bundled voice files are extracted and, when any are returned, handed to
            // MusicAutoAssigner. Any exception is swallowed so the rest of onCreate still runs.
            val extractedFiles = UsbMusicScanner.extractBundledVoices(this)
            if (extractedFiles.isNotEmpty()) {
                MusicAutoAssigner.autoAssignFiles(extractedFiles)
            }
        } catch (e: Exception) {
            // Bỏ qua lỗi âm thầm
        }

        // Must be assigned before FloatingViewManager is built, because the `!!` two lines below
        // relies on it.
        windowManager = getSystemService(WINDOW_SERVICE) as WindowManager
        audioPlayerEngine = AudioPlayerEngine(this)
        // Every button tap is routed to handleButtonClick with the tapped button's config.
        floatingViewManager = FloatingViewManager(this, windowManager!!) { buttonConfig ->
            handleButtonClick(buttonConfig)
        }
        
        // Đăng ký lắng nghe ngữ cảnh phát nhạc
        PlaybackContextTracker.registerListener(this)

        // Khởi tạo và kích hoạt lắng nghe vô-lăng + giọng nói nền
        steeringWheelKeyManager = SteeringWheelKeyManager(this)
        voiceTriggerManager = VoiceTriggerManager(this)
        
        // Listening starts only when the setting is on. Otherwise it stays idle until
        // ACTION_RELOAD_SETTINGS turns it on.
        val config = SmartGreetingConfig.load(this)
        if (config.isVoiceTriggerEnabled) {
            voiceTriggerManager?.startListening()
        }

        // Đăng ký BroadcastReceiver lắng nghe phím vô-lăng OEM toàn cục
        try {
            // A single filter covers the vendor key actions and ACTION_VOICE_COMMAND, so one
            // receiver handles both kinds and onReceive tells them apart by action.
            val filter = IntentFilter().apply {
                addAction("com.syu.ms.canbus.key")
                addAction("com.microntek.canbus.key")
                addAction("com.microntek.irkey")
                addAction("com.tw.car.steering.key")
                addAction("com.fyt.systemui.steeringwheel.key")
                addAction("android.car.input.action.KEY_EVENT")
                addAction(ACTION_VOICE_COMMAND)
            }
            // From API 33 an export flag can be passed, and apps targeting API 34 must pass one
            // for runtime receivers. RECEIVER_EXPORTED lets broadcasts from other packages arrive.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(carKeyReceiver, filter, Context.RECEIVER_EXPORTED)
            } else {
                registerReceiver(carKeyReceiver, filter)
            }
            DiagnosticJournal.log("FloatingService", "Đã đăng ký CarKeyReceiver cho các phím ô tô OEM")
        } catch (e: Exception) {
            // If registration fails, the service keeps running without key or voice broadcast
            // handling.
            DiagnosticJournal.log("FloatingService", "Lỗi đăng ký carKeyReceiver: ${e.message}")
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent, or one without an action, is treated as a start request.
        val action = intent?.action ?: ACTION_START_FLOATING
        DiagnosticJournal.log("FloatingService", "onStartCommand với action: $action")

        // Luôn đảm bảo thông báo Foreground được kích hoạt
        startForegroundNotification()

        // startForegroundNotification has already run for every action, including stop, because a
        // launch through startForegroundService must reach startForeground in time even if the
        // service stops right after.
        when (action) {
            // Removes the buttons, stops audio and drops the notification before stopSelf.
            // onDestroy then unregisters listeners and releases the engine.
            ACTION_STOP_FLOATING -> {
                floatingViewManager?.removeAllButtons()
                audioPlayerEngine?.stop()
                stopForeground(STOP_FOREGROUND_REMOVE)
                stopSelf()
            }
            ACTION_UPDATE_ANIMATION_STYLE -> {
                floatingViewManager?.updateAnimationStyle(AppPrefs.getDialAnimationStyle())
            }
            ACTION_PLAY_STARTUP_AUDIO -> {
                // Source priority is the explicit file path, then the raw resource name, then
                // AutoBootAudioResolver.
                val audioPath = intent?.getStringExtra(EXTRA_AUDIO_PATH)
                val rawResourceName = intent?.getStringExtra(EXTRA_RAW_RESOURCE_NAME)
                // When the extra is absent, the delay is kept.
                val skipDelay = intent?.getBooleanExtra(EXTRA_SKIP_DELAY, false) ?: false
                
                // Nhóm hoạt động phát âm thanh vào một lambda hàm dùng chung
                val playStartupAudioAction = {
                    if (!audioPath.isNullOrBlank()) {
                        val file = File(audioPath)
                        // The file is accepted only if it exists, is readable and is at least 1024
                        // bytes. An 800-byte file therefore plays DEFAULT_RAW_GREETING_RES
                        // instead.
                        if (file.exists() && file.canRead() && file.length() >= 1024) {
                            audioPlayerEngine?.playFile("STARTUP_BOOT", file)
                        } else {
                            DiagnosticJournal.log("FloatingService", "File [$audioPath] không đọc được, chuyển sang boot_auto")
                            audioPlayerEngine?.playRawResource("STARTUP_BOOT", AppConfig.DEFAULT_RAW_GREETING_RES)
                        }
                    } else if (!rawResourceName.isNullOrBlank()) {
                        audioPlayerEngine?.playRawResource("STARTUP_BOOT", rawResourceName)
                    } else {
                        // Phương án phát âm thanh xe tự động nạp lại
                        when (val resolution = AutoBootAudioResolver(this).resolve()) {
                            is StartupAudioResolution.FileReady -> {
                                // FileReady plays the resolved file and FallbackRawResource plays
                                // the resource it names. Any other resolution plays the default
                                // raw greeting.
                                audioPlayerEngine?.playFile("STARTUP_BOOT", resolution.file)
                            }
                            is StartupAudioResolution.FallbackRawResource -> {
                                audioPlayerEngine?.playRawResource("STARTUP_BOOT", resolution.resourceName)
                            }
                            else -> {
                                audioPlayerEngine?.playRawResource("STARTUP_BOOT", AppConfig.DEFAULT_RAW_GREETING_RES)
                            }
                        }
                    }
                }

                // With skipDelay the lambda runs at once. Otherwise it is handed to
                // StartupAudioSettlingGate.awaitSettling, which decides when it runs.
                if (skipDelay) {
                    // Phát thử lập tức, bỏ qua các bước trễ chờ cửa sổ ổn định
                    DiagnosticJournal.log("FloatingService", "Phát thử ngay lập tức (bỏ qua độ trễ khởi động)")
                    playStartupAudioAction()
                } else {
                    // Áp dụng cổng ổn định chế độ như bình thường cho lần phát tự động khi khởi động
                    StartupAudioSettlingGate(this).awaitSettling {
                        playStartupAudioAction()
                    }
                }

                // Button visibility is applied straight away, without waiting for the settling
                // gate, and follows the saved floating preference.
                if (AppPrefs.isFloatingEnabled()) {
                    floatingViewManager?.showButtons()
                } else {
                    floatingViewManager?.removeAllButtons()
                }
            }
            ACTION_STOP_AUDIO -> {
                audioPlayerEngine?.stop()
            }
            // Start and reload both switch the preference on, show the buttons and make them
            // visible. Only reload also reapplies the animation style.
            ACTION_RELOAD_BUTTONS, ACTION_START_FLOATING -> {
                AppPrefs.setFloatingEnabled(true)
                floatingViewManager?.showButtons()
                floatingViewManager?.setVisible(true)
                if (action == ACTION_RELOAD_BUTTONS) {
                    floatingViewManager?.updateAnimationStyle(AppPrefs.getDialAnimationStyle())
                }
            }
            ACTION_SHOW_TEMPORARY -> {
                if (AppPrefs.isFloatingEnabled()) {
                    floatingViewManager?.showButtons()
                    floatingViewManager?.setVisible(true)
                }
            }
            // Hide leaves the preference unchanged, unlike stop, which removes the buttons
            // outright.
            ACTION_HIDE_TEMPORARY -> {
                floatingViewManager?.setVisible(false)
            }
            ACTION_RELOAD_SETTINGS -> {
                val config = SmartGreetingConfig.load(this)
                if (config.isVoiceTriggerEnabled) {
                    voiceTriggerManager?.startListening()
                } else {
                    voiceTriggerManager?.stopListening()
                }
                DiagnosticJournal.log("FloatingService", "Đã cập nhật cài đặt thông minh nền")
            }
        }

        // START_STICKY asks the system to recreate the service after it is killed, possibly with a
        // null intent, which onStartCommand maps to ACTION_START_FLOATING.
        return START_STICKY
    }

    private fun handleButtonClick(button: FloatingButtonConfig) {
        // This check runs before the type switch, so a button whose id is ID_STOP stops audio and
        // shows the toast whatever its type.
        if (button.type == FloatingButtonType.STOP_AUDIO || button.id == FloatingButtonConfig.ID_STOP) {
            DiagnosticJournal.log("FloatingService", "Nút [${button.id}] yêu cầu dừng âm thanh")
            audioPlayerEngine?.stop()
            CockpitToast.showSuccess(this, "Đã dừng âm thanh buồng lái")
            return
        }

        when (button.type) {
            FloatingButtonType.PLAY_AUDIO -> {
                // Kiểm tra toggle: nếu button này đang phát -> dừng lại
                val activeButtonId = PlaybackContextTracker.currentlyPlayingButtonId
                if (activeButtonId == button.id) {
                    DiagnosticJournal.log("FloatingService", "Nút [${button.id}] đang phát -> dừng lại")
                    audioPlayerEngine?.stop()
                    return
                }

                // Tìm file âm thanh cho button
                val audioFile = resolveAudioForButton(button)
                // A resolved file must be larger than 1024 bytes. Otherwise the button falls back
                // to its standard raw resource.
                if (audioFile != null && audioFile.exists() && audioFile.length() > 1024) {
                    DiagnosticJournal.log("FloatingService", "Nút [${button.id}] phát file: ${audioFile.name}")
                    audioPlayerEngine?.playFile(button.id, audioFile)
                } else {
                    // Hệ thống phát âm thanh chuẩn trong thư mục raw resources
                    val rawResName = getRawResourceForButton(button.id)
                    DiagnosticJournal.log("FloatingService", "Nút [${button.id}] phát raw resource chuẩn: $rawResName")
                    audioPlayerEngine?.playRawResource(button.id, rawResName)
                }
            }
            FloatingButtonType.TOGGLE_MUTE -> {
                // Không có hành động cho loại nút này
            }
            FloatingButtonType.STOP_AUDIO -> {
                audioPlayerEngine?.stop()
            }
            FloatingButtonType.LAUNCH_APP -> {
                // Không có hành động cho loại nút này
            }
        }
    }

    /**
     * Khớp tên âm thanh chuẩn thuộc thư mục resources raw với mã ID của nút floating.
     */
    private fun getRawResourceForButton(buttonId: String): String {
        // Only the three known ids get their own resource name; any other id plays "len_xe".
        return when (buttonId) {
            FloatingButtonConfig.ID_UP -> "len_xe"
            FloatingButtonConfig.ID_DOWN -> "xuong_xe"
            FloatingButtonConfig.ID_REST -> "tram_dung_nghi"
            else -> "len_xe" // Mặc định an toàn
        }
    }

    /**
     * Tìm file âm thanh phù hợp cho nút.
     * Thứ tự ưu tiên:
     * 1. File người dùng gán cụ thể (audioFilePath).
     * 2. File khớp tên từ khóa (keyword matching) trong thư mục customer_music.
     * 3. Không tìm thấy: trả về null để phát raw resource chuẩn.
     */
    private fun resolveAudioForButton(button: FloatingButtonConfig): File? {
        // 1. Ưu tiên file người dùng đã gán trong Cài đặt
        val customPath = button.audioFilePath
        // An assigned path is used only if the file exists and is larger than 1024 bytes.
        // Otherwise the search continues with the folder scan.
        if (!customPath.isNullOrBlank()) {
            val f = File(customPath)
            if (f.exists() && f.length() > 1024) {
                return f
            }
        }

        // 2. Quét khớp từ khóa trong thư mục customer_music
        val musicDir = File(filesDir, "customer_music")
        // The scan runs only when the folder exists. A null from listFiles is treated as an empty
        // folder.
        if (musicDir.exists()) {
            val files = musicDir.listFiles() ?: emptyArray()
            // Ids outside the three known ones get no keywords, so the loop below is skipped and
            // null is returned.
            val keywords = when (button.id) {
                FloatingButtonConfig.ID_UP -> listOf("len xe", "up", "len_xe")
                FloatingButtonConfig.ID_DOWN -> listOf("xuong xe", "down", "xuong_xe")
                FloatingButtonConfig.ID_REST -> listOf("tram dung", "nghi", "rest", "tram_dung_nghi")
                else -> emptyList()
            }

            // Khớp fuzzy không dấu tiếng Việt
            for (keyword in keywords) {
                // Keywords are tried in list order, and for each keyword the files are tried in
                // listing order, so an earlier keyword beats an earlier file. The first file whose
                // normalized name contains the keyword and is larger than 1024 bytes is returned.
                val match = files.firstOrNull { file ->
                    val rawName = file.nameWithoutExtension
                    // NFD splits accented letters and the regex removes the combining marks, so
                    // "Lên Xe" becomes "len xe". "Đ" does not decompose, so after lowercasing it
                    // becomes "đ" and is then replaced by "d".
                    val normalized = Normalizer.normalize(rawName, Normalizer.Form.NFD)
                        .replace("\\p{InCombiningDiacriticalMarks}+".toRegex(), "")
                        .lowercase(Locale.getDefault())
                        .replace("đ", "d")
                        .trim()
                    normalized.contains(keyword) && file.length() > 1024
                }
                if (match != null) return match
            }
        }

        // 3. Không tìm thấy file khớp từ khóa -> trả về null (an toàn cho việc gọi raw resources)
        return null
    }

    /**
     * The activity and service PendingIntents use request codes 0 and 1. FLAG_IMMUTABLE is
     * required for PendingIntents on API 31 and later.
     */
    private fun startForegroundNotification() {
        val mainIntent = Intent(this, MainActivity::class.java)
        val mainPendingIntent = PendingIntent.getActivity(
            this,
            0,
            mainIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        // The notification's stop action sends ACTION_STOP_FLOATING back to onStartCommand, which
        // runs the full stop path.
        val stopIntent = Intent(this, FloatingService::class.java).apply {
            action = ACTION_STOP_FLOATING
        }
        val stopPendingIntent = PendingIntent.getService(
            this,
            1,
            stopIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        // The notification is ongoing and low priority, and tapping it opens MainActivity.
        val notification = NotificationCompat.Builder(
            this,
            AutoControlApp.NOTIFICATION_CHANNEL_ID
        )
            .setContentTitle(getString(R.string.notification_title))
            .setContentText(getString(R.string.notification_text))
            .setSmallIcon(R.drawable.ic_music)
            .setContentIntent(mainPendingIntent)
            .addAction(R.drawable.ic_power, getString(R.string.notification_stop_floating), stopPendingIntent)
            .setOngoing(true)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .build()

        // From API 34 the foreground service types must be passed and must be among those declared
        // for the service. This call passes media playback and special use.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // Android 14+ gán ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK | FOREGROUND_SERVICE_TYPE_SPECIAL_USE
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK or ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From API 29 to 33 only the media playback type is passed.
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK)
        } else {
            startForeground(NOTIFICATION_ID, notification)
        }
    }

    // Thực thi PlaybackListener: Khi phát âm thanh bắt đầu
    override fun onPlaybackStarted(activeButtonId: String) {
        // Called by PlaybackContextTracker with the id that playback started for, which the view
        // manager highlights.
        floatingViewManager?.highlightPlayingButton(activeButtonId)
    }

    // Thực thi PlaybackListener: Khi dừng âm thanh
    override fun onPlaybackStopped(stoppedButtonId: String?) {
        // The highlight is cleared whatever stoppedButtonId holds.
        floatingViewManager?.highlightPlayingButton(null)
    }

    override fun onDestroy() {
        super.onDestroy()
        DiagnosticJournal.log("FloatingService", "FloatingService onDestroy")
        // Unregistering stops tracker callbacks from reaching a view manager whose buttons are
        // about to be removed.
        PlaybackContextTracker.unregisterListener(this)
        
        // Dừng lắng nghe giọng nói OEM nền
        voiceTriggerManager?.stopListening()
        
        // Hủy đăng ký receiver
        try {
            // Wrapped in try because registration in onCreate may have failed, in which case
            // unregisterReceiver throws.
            unregisterReceiver(carKeyReceiver)
        } catch (e: Exception) {
            // Ignore
        }
        
        floatingViewManager?.removeAllButtons()
        // The engine is released last, after the buttons that trigger it are gone.
        audioPlayerEngine?.release()
    }

    /**
     * The service cannot be bound and is controlled only through started intents.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * Bắt các phím ô tô OEM Broadcast toàn cục.
     */
    private val carKeyReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // An intent or action that is null is ignored. ACTION_VOICE_COMMAND passes its text to
        // VoiceTriggerManager, and every other action passes the whole intent to
        // SteeringWheelKeyManager.
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.let {
                val action = it.action ?: return@let
                if (action == ACTION_VOICE_COMMAND) {
                    val text = it.getStringExtra(EXTRA_VOICE_TEXT) ?: ""
                    voiceTriggerManager?.handleVoiceCommand(text)
                } else {
                    steeringWheelKeyManager?.handleCarBroadcast(it)
                }
            }
        }
    }
}
