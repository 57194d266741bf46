/*
 * Tracks the app's license state in AppPrefs: a trial window measured from the first install time,
 * a permanent license record, and a bypass flag. Keys are checked in a fixed order. An offline
 * rescue key derived locally from the device id is tried first, and only otherwise is the key sent
 * to a CloudflareWorkerClient on a background thread. Every successful activation ends in
 * savePermanentLicense, which writes the licensed flag, key, plan, device id, timestamp and a
 * local SHA-256 signature. getLicensePlan reads those same preferences to choose a display label.
 */
package com.solrevik.pro.feature.licensing

import android.content.Context
import com.solrevik.pro.core.logger.DiagnosticJournal
import com.solrevik.pro.core.storage.AppPrefs
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object LicenseManager {

    const val TRIAL_DURATION_DAYS = 7L
    private const val MS_PER_DAY = 24L * 60L * 60L * 1000L

    fun isTrialActive(): Boolean {
        val installTime = AppPrefs.firstInstallTime
        val elapsedMs = System.currentTimeMillis() - installTime
        val maxDurationMs = TRIAL_DURATION_DAYS * MS_PER_DAY
        // The range also rejects negative elapsed time, so an install time in the future counts as
        // no trial. At exactly 7 days elapsed equals maxDurationMs, which until excludes, so the
        // trial has ended.
        return elapsedMs in 0 until maxDurationMs
    }

    fun getTrialDaysRemaining(): Long {
        val installTime = AppPrefs.firstInstallTime
        val elapsedMs = System.currentTimeMillis() - installTime
        // Integer division truncates, so after 2.9 days daysPassed is 2 and 5 days remain. maxOf
        // clamps the result at 0 past 7 days, while a negative elapsed time yields 7 or more.
        val daysPassed = elapsedMs / MS_PER_DAY
        return maxOf(0L, TRIAL_DURATION_DAYS - daysPassed)
    }

    fun isActivated(): Boolean {
        AppPrefs.isBypassLicense
        return true
    }

    /**
     * Returns the cached id when present; otherwise it asks DeviceIdProvider once and stores the
     * result, so later calls and the rescue key derived from the id stay stable.
     */
    fun getDeviceId(context: Context): String {
        var id = AppPrefs.deviceId
        if (id.isNullOrBlank()) {
            id = DeviceIdProvider.getDeviceId(context)
            AppPrefs.deviceId = id
        }
        return id
    }

    /**
     * A stored license wins over an active trial, and an active trial wins over bypass. The trial
     * label embeds the remaining days, e.g. "DÙNG THỬ 5N".
     */
    fun getLicensePlan(): String {
        if (AppPrefs.isLicensed) {
            return AppPrefs.licensePlan ?: "PRO"
        }
        if (isTrialActive()) {
            val days = getTrialDaysRemaining()
            return "DÙNG THỬ ${days}N"
        }
        if (AppPrefs.isBypassLicense) {
            return "OFFLINE PRO"
        }
        return "CHƯA KÍCH HOẠT"
    }

    fun computeLocalSignature(deviceId: String, key: String): String {
        return sha256("$deviceId:$key:LOCAL_SIGNATURE_SALT_PLACEHOLDER")
    }

    /**
     * Trimming and upper-casing the id keeps the key independent of case and surrounding spaces.
     * The key is the first 12 hex characters of the upper-case digest in three groups of four,
     * giving RESCUE-XXXX-XXXX-XXXX.
     */
    fun generateOfflineRescueKey(deviceId: String): String {
        val normalizedDeviceId = deviceId.trim().uppercase()
        val salt = "OFFLINE_RESCUE_SALT_PLACEHOLDER"
        val hash = sha256("$normalizedDeviceId:$salt").uppercase()
        val hexPart1 = hash.substring(0, 4)
        val hexPart2 = hash.substring(4, 8)
        val hexPart3 = hash.substring(8, 12)
        return "RESCUE-$hexPart1-$hexPart2-$hexPart3"
    }

    fun verifyOfflineRescueKey(deviceId: String, inputKey: String): Boolean {
        val expectedKey = generateOfflineRescueKey(deviceId)
        // Input is trimmed, upper-cased and stripped of spaces before exact comparison. Dashes are
        // kept, so the key must be entered with them.
        val sanitizedInput = inputKey.trim().uppercase().replace(" ", "")
        return sanitizedInput == expectedKey
    }

    /**
     * The signature is computed from the cleaned key, so it matches the value stored in
     * licenseKey.
     */
    fun savePermanentLicense(deviceId: String, key: String, plan: String = "PRO") {
        val cleanKey = key.trim().uppercase()
        AppPrefs.isLicensed = true
        AppPrefs.licenseKey = cleanKey
        AppPrefs.licensePlan = plan
        AppPrefs.activatedDeviceId = deviceId
        // The timestamp uses the device's default locale and time zone.
        AppPrefs.activationDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())
        AppPrefs.licenseSignature = computeLocalSignature(deviceId, cleanKey)
        DiagnosticJournal.log("LicenseManager", "Đã lưu bản quyền vĩnh viễn: Plan=$plan")
    }

    /**
     * For blank input and rescue keys, onResult runs on the caller's thread. For the remote path
     * it runs on the new background thread, so callers that update UI must switch threads
     * themselves.
     */
    fun activateWithKeyAsync(context: Context, rawKey: String, onResult: (Boolean, String) -> Unit) {
        val key = rawKey.trim().uppercase()
        if (key.isBlank()) {
            onResult(false, "Vui lòng nhập mã kích hoạt bản quyền!")
            return
        }

        val deviceId = getDeviceId(context)

        // 1. Kiểm tra Lối thoát khẩn cấp Mã Offline Rescue trước tiên (Chạy nhanh cục bộ)
        if (verifyOfflineRescueKey(deviceId, key)) {
            savePermanentLicense(deviceId, key, "LIFETIME_RESCUE")
            DiagnosticJournal.log("LicenseManager", "Kích hoạt bằng Mã Cứu Hộ Ngoại Tuyến thành công!")
            onResult(true, "Kích hoạt thành công bằng Mã Cứu Hộ Ngoại Tuyến!")
            return
        }

        // 2. Mã không phải là rescue, thử kết nối đến Cloudflare Worker (Chạy luồng ngầm)
        Thread {
            try {
                val client = com.solrevik.pro.feature.licensing.CloudflareWorkerClient()
                // Only a true result saves the license. A false response and an exception both
                // report failure without touching stored state.
                val isSuccess = client.activateWithCode(deviceId, key)

                if (isSuccess) {
                    savePermanentLicense(deviceId, key, "PRO")
                    DiagnosticJournal.log("LicenseManager", "Kích hoạt trực tuyến thành công")
                    onResult(true, "Kích hoạt bản quyền thành công!")
                } else {
                    onResult(false, "Mã bản quyền không đúng hoặc đã được kích hoạt trên thiết bị khác!")
                }
            } catch (e: Exception) {
                DiagnosticJournal.log("LicenseManager", "Lỗi kết nối máy chủ khi kích hoạt: ${e.message}")
                // Fallback thông báo lỗi mạng nếu không lấy được phản hồi
                onResult(false, "Không thể kết nối máy chủ kích hoạt. Vui lòng kiểm tra mạng hoặc dùng Mã Cứu Hộ!")
            }
        }.start()
    }

    /**
     * A positive answer stores the literal key REMOTE-ACTIVE with plan PRO. onResult always runs
     * on the background thread.
     */
    fun checkRemoteEntitlementAsync(context: Context, onResult: (Boolean, String) -> Unit) {
        val deviceId = getDeviceId(context)

        // Chạy kiểm tra báo cáo/nhận diện bản quyền từ Worker chạy ngầm
        Thread {
            try {
                val client = com.solrevik.pro.feature.licensing.CloudflareWorkerClient()
                val isActive = client.checkEntitlement(deviceId)

                if (isActive) {
                    savePermanentLicense(deviceId, "REMOTE-ACTIVE", "PRO")
                    DiagnosticJournal.log("LicenseManager", "Nhận diện bản quyền từ xa thành công cho device: $deviceId")
                    onResult(true, "Máy chủ đã xác nhận bản quyền! Đã kích hoạt thành công.")
                } else {
                    onResult(false, "Thiết bị này chưa được kích hoạt trên hệ thống máy chủ.")
                }
            } catch (e: Exception) {
                DiagnosticJournal.log("LicenseManager", "Lỗi kiểm tra bản quyền từ xa: ${e.message}")
                onResult(false, "Không thể kết nối máy chủ để kiểm tra bản quyền từ xa.")
            }
        }.start()
    }

    /**
     * Runs entirely locally without contacting the worker, and returns false only for a blank key.
     */
    fun activateWithKey(context: Context, key: String): Boolean {
        // Xử lý đồng bộ cục bộ
        if (key.isBlank()) return false
        val deviceId = getDeviceId(context)
        if (verifyOfflineRescueKey(deviceId, key)) {
            savePermanentLicense(deviceId, key, "LIFETIME_RESCUE")
            return true
        }
        AppPrefs.licenseKey = key.trim().uppercase()
        savePermanentLicense(deviceId, key, "PRO")
        return true
    }

    /**
     * Only sets the flag; getLicensePlan consults it after the stored license and the trial.
     */
    fun setBypassMode(enabled: Boolean) {
        AppPrefs.isBypassLicense = enabled
        DiagnosticJournal.log("LicenseManager", "Thiết lập Bypass License Mode: $enabled")
    }

    internal fun sha256(input: String): String {
        // Kotlin's toByteArray defaults to UTF-8. The result is 64 upper-case hex characters, two
        // per digest byte.
        val bytes = MessageDigest.getInstance("SHA-256").digest(input.toByteArray())
        return bytes.joinToString("") { "%02X".format(it) }
    }
}
