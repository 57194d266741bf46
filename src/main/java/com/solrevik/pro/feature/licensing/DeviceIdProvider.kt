package com.solrevik.pro.feature.licensing

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import java.security.MessageDigest

/**
 * Mã thiết bị ổn định (cùng máy cho cùng mã), dạng ngắn dễ đọc: TB-XXXX-XXXX-XXXX
 * (không bắt đầu bằng "ACP-"/"RESCUE-" để không bị nhận nhầm là mã bản quyền).
 */
object DeviceIdProvider {

    @SuppressLint("HardwareIds")
    fun getDeviceId(context: Context): String {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        val raw = "$androidId:${Build.MANUFACTURER}:${Build.MODEL}:${Build.BOARD}"
        val hex = MessageDigest.getInstance("SHA-256").digest(raw.toByteArray())
            .joinToString("") { "%02X".format(it) }
        return "TB-" + hex.substring(0, 12).chunked(4).joinToString("-")
    }
}
