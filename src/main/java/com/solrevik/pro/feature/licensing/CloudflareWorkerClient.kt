/*
 * Sends license activation and entitlement checks to the activation server as JSON POSTs and
 * reduces each reply to a boolean. Both public calls go through post. post builds the URL with
 * AppPrefs.serverUrlFor, so a custom server root replaces the default one. Calls use the blocking
 * execute, so they must run off the main thread. Connection errors and timeouts after 10 seconds
 * surface as IOException from execute.
 */
package com.solrevik.pro.feature.licensing

import com.solrevik.pro.core.config.AppConfig
import com.solrevik.pro.core.logger.DiagnosticJournal
import com.solrevik.pro.core.storage.AppPrefs
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Máy chủ kích hoạt bản quyền: POST <root>/api/activate và <root>/api/entitlement.
 * Trả về "success" của phản hồi; lỗi mạng ném IOException để LicenseManager báo cho người dùng.
 */
class CloudflareWorkerClient {
    private val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .build()

    fun activateWithCode(deviceId: String, code: String): Boolean =
        post("activate", JSONObject().put("device_id", deviceId).put("code", code))

    fun checkEntitlement(deviceId: String): Boolean =
        post("entitlement", JSONObject().put("device_id", deviceId))

    private fun post(endpoint: String, payload: JSONObject): Boolean {
        // With no custom root, the endpoint "activate" gives DEFAULT_ACTIVATION_URL followed by
        // "/activate".
        val url = AppPrefs.serverUrlFor(AppConfig.DEFAULT_ACTIVATION_URL) + "/" + endpoint
        DiagnosticJournal.log("CloudflareWorker", "Gửi yêu cầu tới: $url")

        val request = Request.Builder()
            .url(url)
            .post(payload.toString().toRequestBody("application/json; charset=utf-8".toMediaType()))
            .addHeader("Accept", "application/json")
            .build()
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                DiagnosticJournal.log("CloudflareWorker", "Máy chủ trả về mã HTTP ${response.code}")
                return false
            }
            // A null body parses as "{}", so success defaults to false. A body that is not JSON
            // makes JSONObject throw to the caller.
            val json = JSONObject(response.body?.string() ?: "{}")
            DiagnosticJournal.log("CloudflareWorker", "Phản hồi: success=${json.optBoolean("success")} ${json.optString("message")}")
            return json.optBoolean("success", false)
        }
    }
}
