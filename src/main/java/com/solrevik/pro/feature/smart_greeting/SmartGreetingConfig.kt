package com.solrevik.pro.feature.smart_greeting

import android.content.Context
import android.content.SharedPreferences
import java.io.File

/**
 * Cấu hình tính năng chào khách thông minh (Smart Greeting)
 * Lưu trữ các tùy chọn bật/tắt trigger và đường dẫn audio đã chọn.
 */
data class SmartGreetingConfig(
    val isVoiceTriggerEnabled: Boolean = false,
    val isCanbusDoorEnabled: Boolean = false,
    val isSteeringWheelEnabled: Boolean = true, // Bật mặc định
    val welcomeAudioPath: String? = null,   // Đường dẫn đến audio chào mừng (LÊN XE)
    val farewellAudioPath: String? = null,  // Đường dẫn đến audio tiễn biệt (XUỐNG XE)
    val doorDebounceMs: Long = 1500L        // Thời gian chống rung tín hiệu cửa (mặc định 1.5s)
) {
    /**
     * There are keys for every field except doorDebounceMs. That value is never stored, so load
     * always returns the 1500 ms default.
     */
    companion object {
        private const val PREFS_NAME = "smart_greeting_prefs"
        private const val KEY_VOICE_ENABLED = "key_voice_enabled"
        private const val KEY_CANBUS_ENABLED = "key_canbus_enabled"
        private const val KEY_STEERING_ENABLED = "key_steering_enabled"
        private const val KEY_WELCOME_PATH = "key_welcome_path"
        private const val KEY_FAREWELL_PATH = "key_farewell_path"

        /**
         * Khôi phục cấu hình từ SharedPreferences
         */
        fun load(context: Context): SmartGreetingConfig {
            // These defaults match the constructor defaults, so a fresh install loads with only
            // the steering trigger enabled.
            val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            return SmartGreetingConfig(
                isVoiceTriggerEnabled = prefs.getBoolean(KEY_VOICE_ENABLED, false),
                isCanbusDoorEnabled = prefs.getBoolean(KEY_CANBUS_ENABLED, false),
                isSteeringWheelEnabled = prefs.getBoolean(KEY_STEERING_ENABLED, true),
                welcomeAudioPath = prefs.getString(KEY_WELCOME_PATH, null),
                farewellAudioPath = prefs.getString(KEY_FAREWELL_PATH, null)
            )
        }

        /**
         * Lưu cấu hình vào SharedPreferences
         */
        fun save(context: Context, config: SmartGreetingConfig) {
            val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            // apply() updates the in-memory prefs at once and writes to disk in the background. A
            // null path is stored as a removed key, so load reads it back as null.
            prefs.edit()
                .putBoolean(KEY_VOICE_ENABLED, config.isVoiceTriggerEnabled)
                .putBoolean(KEY_CANBUS_ENABLED, config.isCanbusDoorEnabled)
                .putBoolean(KEY_STEERING_ENABLED, config.isSteeringWheelEnabled)
                .putString(KEY_WELCOME_PATH, config.welcomeAudioPath)
                .putString(KEY_FAREWELL_PATH, config.farewellAudioPath)
                .apply()
        }
    }

    /**
     * Tìm trỏ tệp ghi âm Chào mừng (Auto-discovery)
     */
    fun getResolvedWelcomeFile(context: Context): File? {
        // 1. Kiểm tra đường dẫn tùy chỉnh nếu có
        if (!welcomeAudioPath.isNullOrBlank()) {
            val customFile = File(welcomeAudioPath)
            // Files of 1024 bytes or less count as missing. An empty or cut-off custom file falls
            // through to auto-discovery instead of being returned.
            if (customFile.exists() && customFile.length() > 1024) {
                return customFile
            }
        }

        // 2. Tự động tìm kiếm trong thư mục customer_music mặc định của app
        val customerMusicDir = File(context.filesDir, "customer_music")
        // Names are checked in this order and the first match wins. The two Vietnamese names
        // differ only in case, which matters on a case-sensitive file system.
        val welcomeCandidates = listOf(
            "Lên xe.mp3",    // Ưu tiên 1
            "len_xe.mp3",    // Ưu tiên 2
            "lên xe.mp3"     // Ưu tiên 3
        )
        for (candidate in welcomeCandidates) {
            val file = File(customerMusicDir, candidate)
            if (file.exists() && file.length() > 1024) {
                return file
            }
        }
        // Returns null when neither the custom path nor any candidate exists with more than 1024
        // bytes.
        return null
    }

    /**
     * Tìm trỏ tệp ghi âm Tiễn biệt (Auto-discovery)
     */
    fun getResolvedFarewellFile(context: Context): File? {
        // 1. Kiểm tra đường dẫn tùy chỉnh nếu có
        if (!farewellAudioPath.isNullOrBlank()) {
            val customFile = File(farewellAudioPath)
            if (customFile.exists() && customFile.length() > 1024) {
                return customFile
            }
        }

        // 2. Tự động tìm kiếm trong thư mục customer_music mặc định của app
        val customerMusicDir = File(context.filesDir, "customer_music")
        // These follow the same ordered, first-match rule as the welcome candidates.
        val farewellCandidates = listOf(
            "Xuống xe.mp3",      // Ưu tiên 1
            "xuong_xe.mp3",      // Ưu tiên 2
            "xuống xe.mp3"       // Ưu tiên 3
        )
        for (candidate in farewellCandidates) {
            val file = File(customerMusicDir, candidate)
            if (file.exists() && file.length() > 1024) {
                return file
            }
        }
        return null
    }
}
