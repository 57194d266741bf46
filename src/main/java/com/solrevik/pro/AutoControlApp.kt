package com.solrevik.pro

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import com.solrevik.pro.core.logger.DiagnosticJournal
import com.solrevik.pro.core.storage.AppPrefs
import com.solrevik.pro.core.storage.ButtonPositionStore
import com.solrevik.pro.core.storage.FloatingButtonStore
import com.solrevik.pro.feature.music.MusicAutoAssigner
import com.solrevik.pro.feature.music.UsbMusicScanner

/**
 * Điểm khởi chạy cơ sở của ứng dụng (Application instance).
 *
 * Chức năng:
 * - Kiểm tra chữ ký APK ở bản phát hành.
 * - Khởi tạo kênh thông báo (Notification Channel) cho Foreground Service.
 * - Khởi tạo các kho lưu trữ Preferences.
 * - Giải nén và gán voice mặc định đi kèm ứng dụng.
 */
class AutoControlApp : Application() {

    companion object {
        const val NOTIFICATION_CHANNEL_ID = "channel_auto_control_pro"
        lateinit var instance: AutoControlApp
            private set
    }

    override fun onCreate() {
        super.onCreate()
        // instance is set before anything else so the rest of onCreate can already reach it;
        // reading it earlier throws because it is lateinit.
        instance = this

        // 1. Ghi nhật ký chẩn đoán
        DiagnosticJournal.log("AutoControlApp", "Ứng dụng khởi động (Application onCreate)")

        // 2. Chống bẻ khóa: kiểm tra chữ ký APK
        if (!BuildConfig.DEBUG) {
            val isAuthentic = com.solrevik.pro.core.security.AppSignatureVerifier.verify(this)
            if (!isAuthentic) {
                com.solrevik.pro.core.logger.DiagnosticJournal.log("Security", "Phát hiện APK bị giả mạo chữ ký! Tự hủy tiến trình.")
                // A failed check ends the process before the stores or the channel exist, so
                // nothing later in onCreate may be assumed to run.
                android.os.Process.killProcess(android.os.Process.myPid())
                return
            }
        }

        // 3. Khởi tạo kênh thông báo nhắc nhở Notification
        createNotificationChannel()

        // 4. Khởi tạo các kho lưu trữ Preferences bền vững tồn tại qua khởi động lại
        AppPrefs.init(this)
        // The stores are initialised before the bundled voices are extracted and auto-assigned
        // below, which runs after them.
        FloatingButtonStore.init(this)
        ButtonPositionStore.init(this)

        // 5. Giải nén và gán voice mặc định đi kèm ứng dụng
        try {
            // Any exception here is only logged, so a bad or missing bundled voice never stops
            // startup.
            val extractedVoices = UsbMusicScanner.extractBundledVoices(this)
            if (extractedVoices.isNotEmpty()) {
                MusicAutoAssigner.autoAssignFiles(extractedVoices)
            }
        } catch (e: Exception) {
            DiagnosticJournal.log("AutoControlApp", "Lỗi khởi tạo voice mặc định: ${e.message}")
        }
    }

    private fun createNotificationChannel() {
        val name = getString(R.string.notification_channel_name)
        val descriptionText = getString(R.string.notification_text)
        // Sử dụng IMPORTANCE_LOW để thông báo hiển thị âm thầm, không gây âm thanh điện thoại
        val importance = NotificationManager.IMPORTANCE_LOW
        // The channel is kept silent: low importance, no sound, no vibration, no badge. Android
        // keeps importance and sound fixed once a channel exists, so changing them here has no
        // effect on installed devices.
        val channel = NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance).apply {
            description = descriptionText
            setShowBadge(false)
            setSound(null, null)
            enableVibration(false)
        }

        val notificationManager: NotificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }

}
