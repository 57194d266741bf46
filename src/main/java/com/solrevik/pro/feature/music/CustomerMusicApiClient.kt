/*
 * Looks up a customer's audio files on a configured server by phone number and saves individual
 * files to disk. searchMusicByPhone posts the phone as JSON to the search endpoint and turns each
 * entry of the reply's "files" array into a CustomerMusicFile with a ready-made download URL,
 * returning them in a CustomerMusicPackage. downloadFile then streams one of those URLs into a
 * local file. Both methods share one OkHttpClient and its timeouts. Both log problems through
 * DiagnosticJournal and return null or false rather than throwing.
 */
package com.solrevik.pro.feature.music

import com.solrevik.pro.core.logger.DiagnosticJournal
import com.solrevik.pro.core.model.CustomerMusicFile
import com.solrevik.pro.core.model.CustomerMusicPackage
import com.solrevik.pro.core.storage.AppPrefs
import java.io.File
import java.io.FileOutputStream
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

class CustomerMusicApiClient {
    /**
     * Shared by search and download, so both use a 15 s connect and 30 s read timeout.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    /**
     * Gọi endpoint POST /download/search để lấy danh sách file âm thanh khách hàng.
     */
    fun searchMusicByPhone(phoneNumber: String): CustomerMusicPackage? {
        val baseUrl = AppPrefs.getCustomServerUrl().trim().trimEnd('/')
        val downloadBase = if (baseUrl.endsWith("/download")) baseUrl else "$baseUrl/download"
        val url = "$downloadBase/search"
        
        DiagnosticJournal.log("MusicApiClient", "Tìm kiếm nhạc cho SĐT $phoneNumber tại: $url")

        try {
            val jsonRequest = JSONObject().apply {
                put("phone", phoneNumber.trim())
            }.toString()

            val body = jsonRequest.toRequestBody("application/json; charset=utf-8".toMediaType())
            val request = Request.Builder()
                .url(url)
                .post(body)
                .addHeader("Content-Type", "application/json; charset=utf-8")
                .addHeader("Accept", "application/json")
                .addHeader("User-Agent", "okhttp/4.12.0")
                .build()

            // use closes the response on every exit, including the early returns inside the block.
            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) {
                    DiagnosticJournal.log("MusicApiClient", "Máy chủ trả về mã HTTP ${response.code}")
                    return null
                }

                val responseBody = response.body?.string() ?: return null
                DiagnosticJournal.log("MusicApiClient", "Phản hồi tìm kiếm: $responseBody")

                val json = JSONObject(responseBody)
                // A missing "success" key counts as failure.
                if (!json.optBoolean("success", false)) {
                    DiagnosticJournal.log("MusicApiClient", "API trả về success=false: ${json.optString("message")}")
                    return null
                }

                // A missing "files" key is treated as empty, so a successful reply can yield a
                // package with no files.
                val filesArray = json.optJSONArray("files") ?: JSONArray()
                val customFiles = mutableListOf<CustomerMusicFile>()

                for (i in 0 until filesArray.length()) {
                    val fileItem = filesArray.get(i)
                    // An entry may be an object, read from "file" with "name" as fallback, or a
                    // plain value used via toString, so ["a.mp3"] and [{"name":"a.mp3"}] both give
                    // "a.mp3".
                    val fileName = if (fileItem is JSONObject) {
                        fileItem.optString("file", fileItem.optString("name", ""))
                    } else {
                        fileItem.toString()
                    }

                    if (fileName.isNotBlank()) {
                        // URLEncoder uses form encoding, so "len xe.mp3" becomes "len+xe.mp3".
                        val encodedFile = URLEncoder.encode(fileName, "UTF-8")
                        val encodedPhone = URLEncoder.encode(phoneNumber.trim(), "UTF-8")
                        val downloadUrl = "$downloadBase/download?phone=$encodedPhone&file=$encodedFile&source=android"
                        
                        customFiles.add(
                            CustomerMusicFile(
                                fileName = fileName,
                                downloadUrl = downloadUrl,
                                fileSize = 0L
                            )
                        )
                    }
                }

                // The camelCase key is preferred and the snake_case key is the fallback; optString
                // yields an empty string when neither is present.
                val customerName = if (json.has("customerName")) json.optString("customerName") else json.optString("customer_name")
                // phoneNumber is stored untrimmed, although the request and URLs use the trimmed
                // value.
                return CustomerMusicPackage(
                    phoneNumber = phoneNumber,
                    customerName = customerName,
                    files = customFiles
                )
            }
        } catch (e: Exception) {
            // Network errors, malformed URLs and JSON parse errors all end here and return null.
            DiagnosticJournal.log("MusicApiClient", "Lỗi tìm kiếm nhạc: ${e.message}")
        }
        return null
    }

    /**
     * Tải file âm thanh từ link vào destinationFile.
     */
    fun downloadFile(downloadUrl: String, destinationFile: File): Boolean {
        try {
            val request = Request.Builder()
                .url(downloadUrl)
                .addHeader("Accept", "audio/mpeg,audio/*;q=0.9,*/*;q=0.2")
                .addHeader("Accept-Encoding", "identity")
                .addHeader("User-Agent", "okhttp/4.12.0")
                .get()
                .build()

            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) {
                    DiagnosticJournal.log("MusicApiClient", "Lỗi tải file HTTP ${response.code} tại $downloadUrl")
                    return false
                }

                val body = response.body ?: return false
                val inputStream = body.byteStream()
                
                val parentDir = destinationFile.parentFile
                if (parentDir != null) {
                    // The result of mkdirs is ignored; if the folder can't be made,
                    // FileOutputStream throws and the catch returns false.
                    parentDir.mkdirs()
                }

                // Overwrites any existing file at destinationFile.
                FileOutputStream(destinationFile).use { outputStream ->
                    inputStream.copyTo(outputStream)
                }

                // Only files larger than 1024 bytes count as success. A body of 1024 bytes or
                // fewer returns false but leaves the written file in place.
                val success = destinationFile.exists() && destinationFile.length() > 1024
                if (success) {
                    // Passing false for ownerOnly makes the file readable by everyone, not just
                    // the app's user.
                    destinationFile.setReadable(true, false)
                    DiagnosticJournal.log("MusicApiClient", "Tải thành công: ${destinationFile.name} (${destinationFile.length()} bytes)")
                }
                return success
            }
        } catch (e: Exception) {
            // Reached if the request or the copy throws. Any bytes already written stay in
            // destinationFile.
            DiagnosticJournal.log("MusicApiClient", "Lỗi tải file nhạc: ${e.message}")
        }
        return false
    }
}
