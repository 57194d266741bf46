package com.solrevik.pro.core.config

/**
 * Lưu giữ tập trung các hằng số, cấu hình mặc định của hệ thống.
 */
object AppConfig {
    // --- CÁC ĐƯỜNG DẪN MẶC ĐỊNH ---
    const val DEFAULT_ACTIVATION_URL = "https://app-backend.example/api"
    const val DEFAULT_UPDATE_URL = "https://app-backend.example/api/app-version.json"
    const val DEFAULT_MUSIC_DOWNLOAD_URL = "https://app-backend.example/download"

    // --- CẤU HÌNH PHÂN QUYỀN / BẢO MẬT (Offline Security) ---
    const val DEFAULT_RAW_GREETING_RES = "boot_auto"
    /**
     * The name is DEFAULT_RAW_GREETING_RES with ".mp3" appended; keep the two in step.
     */
    const val DEFAULT_BOOT_AUDIO_FILENAME = "boot_auto.mp3"
    const val LOCAL_LICENSE_SECRET = "LOCAL_LICENSE_SECRET_PLACEHOLDER"
    const val BYPASS_LICENSE_DEFAULT = true
    const val OFFLINE_RESCUE_SALT = "OFFLINE_RESCUE_SALT_PLACEHOLDER"
    
    // --- TÊN FILE VOICE: LÊN XE / XUỐNG XE / TRẠM DỪNG NGHỈ ---
    const val MUSIC_UP_FILENAME = "lên xe.mp3"
    const val MUSIC_DOWN_FILENAME = "xuống xe.mp3"
    const val MUSIC_REST_FILENAME = "trạm dừng nghỉ.mp3"

    // --- CẤU HÌNH KÍCH THƯỚC & GIAO DIỆN NÚT NỔI ---
    const val BUTTON_SIZE_DEFAULT_DP = 80
    const val BUTTON_ALPHA_DEFAULT = 0.9f
    /**
     * Each default must sit inside its range: size 80 lies in 56..100, and alpha 0.9 lies in
     * 0.3..1.0.
     */
    const val BUTTON_SIZE_MIN_DP = 56
    const val BUTTON_SIZE_MAX_DP = 100
    const val BUTTON_ALPHA_MIN = 0.3f
    const val BUTTON_ALPHA_MAX = 1.0f

    // --- THỜI GIAN CHỜ ÂM THANH ỔN ĐỊNH ---
    const val AUDIO_SETTLING_DELAY_MS = 2500L
}
