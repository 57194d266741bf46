package com.solrevik.pro.feature.licensing

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings

/**
 * Mã thiết bị ổn định (cùng máy cho cùng mã), dạng ngắn dễ đọc: TB-XXXX-XXXX-XXXX
 * (không bắt đầu bằng "ACP-"/"RESCUE-" để không bị nhận nhầm là mã bản quyền).
 */
object DeviceIdProvider {

    @SuppressLint("HardwareIds")
    fun getDeviceId(context: Context): String {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        val raw = "$androidId:${Build.MANUFACTURER}:${Build.MODEL}:${Build.BOARD}"
        return "TB-" + LicenseManager.sha256(raw).substring(0, 12).chunked(4).joinToString("-")
    }
}
