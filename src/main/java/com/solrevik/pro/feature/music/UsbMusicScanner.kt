package com.solrevik.pro.feature.music

import android.content.Context
import android.os.Environment
import android.provider.MediaStore
import com.solrevik.pro.core.config.AppConfig
import com.solrevik.pro.core.logger.DiagnosticJournal
import java.io.File

/**
 * Tự động vét cạn các vị trí có thể chứa tệp âm thanh (MP3) trên bộ nhớ ngoài, USB, Internal, MediaStore,
 * và sao chép các file gốc (boot_auto, len_xe, xuong_xe, tram_dung_nghi) từ tài nguyên raw của ứng dụng.
 */
class UsbMusicScanner(private val context: Context) {

    companion object {
        /**
         * Hàm static trích xuất các file âm thanh gốc (boot_auto, len_xe, xuong_xe, tram_dung_nghi)
         * từ tài nguyên raw của ứng dụng về thư mục customer_music nội bộ.
         */
        fun extractBundledVoices(context: Context): List<File> {
            val internalMusicDir = File(context.filesDir, "customer_music")
            if (!internalMusicDir.exists()) {
                internalMusicDir.mkdirs()
            }

            // Several target names share one raw resource, so each spelling variant, with or
            // without diacritics, gets its own copy on disk.
            val bundledSoundsMapping = mapOf(
                AppConfig.DEFAULT_BOOT_AUDIO_FILENAME to AppConfig.DEFAULT_RAW_GREETING_RES,
                "default_greeting.mp3" to "len_xe", // Reuse Lên xe as default greeting fallback
                "Lên xe.mp3" to "len_xe",
                "len_xe.mp3" to "len_xe",
                "lên xe.mp3" to "len_xe",
                "Xuống xe.mp3" to "xuong_xe",
                "xuong_xe.mp3" to "xuong_xe",
                "xuống xe.mp3" to "xuong_xe",
                "Trạm dừng nghỉ.mp3" to "tram_dung_nghi",
                "tram_dung_nghi.mp3" to "tram_dung_nghi",
                "trạm dừng nghỉ.mp3" to "tram_dung_nghi"
            )

            val extractedFiles = mutableListOf<File>()
            for ((targetFileName, rawResName) in bundledSoundsMapping) {
                // Each target is handled on its own, so one failed copy is logged and the rest
                // still run.
                try {
                    val targetFile = File(internalMusicDir, targetFileName)

                    // Luôn trích xuất từ APK lần đầu nếu file chưa tồn tại hoặc kích thước file quá nhỏ (chưa được sao chép dữ liệu âm thanh thật)
                    if (!targetFile.exists() || targetFile.length() < 1024) {
                        // getIdentifier returns 0 when no raw resource has that name; then nothing
                        // is written, and the file is listed only if an earlier copy of at least
                        // 1024 bytes exists.
                        val resId = context.resources.getIdentifier(rawResName, "raw", context.packageName)
                        if (resId != 0) {
                            context.resources.openRawResource(resId).use { inputStream ->
                                targetFile.outputStream().use { outputStream ->
                                    inputStream.copyTo(outputStream)
                                }
                            }
                            // Readable by all, not just the owner.
                            targetFile.setReadable(true, false)
                            DiagnosticJournal.log("UsbScanner", "Đã trích xuất giọng gốc: $targetFileName ($rawResName)")
                        }
                    }
                    // Chỉ nạp danh sách nếu file có dung lượng hợp lệ
                    if (targetFile.exists() && targetFile.length() >= 1024) {
                        extractedFiles.add(targetFile)
                    }
                } catch (e: Exception) {
                    DiagnosticJournal.log("UsbScanner", "Lỗi trích xuất $targetFileName: ${e.message}")
                }
            }
            return extractedFiles.distinctBy { it.absolutePath }
        }
    }

    fun scanUsbAndStorage(): List<File> {
        val foundFiles = mutableListOf<File>()

        // 0. Trích xuất và đăng ký các file âm thanh mặc định được đóng gói trong APK ngay lập tức
        val internalMusicDir = File(context.filesDir, "customer_music")
        if (!internalMusicDir.exists()) {
            internalMusicDir.mkdirs()
        }
        // The returned list is ignored; the copies land in customer_music and are found by the
        // scan below.
        extractBundledVoices(context)

        // 1. Vét cạn trong bộ nhớ trong của ứng dụng (thư mục customer_music)
        scanDirectory(internalMusicDir, foundFiles, 2)

        // 2. Quét sâu toàn bộ người dùng Android MediaStore để tìm thấy mọi file .mp3 đang được index toàn hệ thống
        scanFromMediaStore(foundFiles)

        // 3. Quét thư mục gốc của các bộ nhớ ngoài (suy ra từ thư mục riêng của ứng dụng)
        val externalDirs = context.getExternalFilesDirs(null)
        for (dir in externalDirs) {
            if (dir != null) {
                val storageRoot = getStorageRoot(dir)
                if (storageRoot != null && storageRoot.exists() && storageRoot.canRead()) {
                    DiagnosticJournal.log("UsbScanner", "Quét thư mục gốc: ${storageRoot.absolutePath}")
                    // Depth 4 covers the root and three levels of folders below it, e.g.
                    // /storage/emulated/0/Music/Album.
                    scanDirectory(storageRoot, foundFiles, 4)
                }
            }
        }

        // 4. Vét cạn các điểm gắn USB OTG trực tiếp và phổ biến trên xe hơi Android
        val commonCarUsbPaths = listOf(
            "/storage/usbotg",
            "/mnt/usb_storage",
            "/storage/udisk",
            "/storage/udisk1",
            "/storage/udisk2",
            "/mnt/udisk"
        )
        for (path in commonCarUsbPaths) {
            val f = File(path)
            if (f.exists() && f.canRead()) {
                DiagnosticJournal.log("UsbScanner", "Tìm thấy ổ USB: $path")
                scanDirectory(f, foundFiles, 4)
            }
        }

        // 5. Quét Public External Directories phổ biến (Download, Music, Notifications, Ringtones)
        val commonPublicDirs = listOf(
            Environment.DIRECTORY_DOWNLOADS,
            Environment.DIRECTORY_MUSIC,
            Environment.DIRECTORY_NOTIFICATIONS,
            Environment.DIRECTORY_RINGTONES
        )
        for (type in commonPublicDirs) {
            try {
                val dir = Environment.getExternalStoragePublicDirectory(type)
                if (dir != null && dir.exists()) {
                    scanDirectory(dir, foundFiles, 3)
                }
            } catch (e: Exception) {
                // Bỏ qua lỗi quyền truy cập cục bộ
            }
        }

        // The same file can come from MediaStore and from a folder walk. Deduping by absolute path
        // keeps the first hit, but two different path spellings of one file both stay.
        return foundFiles.distinctBy { it.absolutePath }
    }

    private fun scanFromMediaStore(results: MutableList<File>) {
        val projection = arrayOf(MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.IS_MUSIC)
        // Drops entries MediaStore does not flag as music; ringtone and notification folders are
        // still walked directly below.
        val selection = "${MediaStore.Audio.Media.IS_MUSIC} != 0"
        try {
            context.contentResolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection,
                selection,
                null,
                null
            )?.use { cursor ->
                val pathColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)
                while (cursor.moveToNext()) {
                    val filePath = cursor.getString(pathColumn)
                    if (!filePath.isNullOrBlank()) {
                        val file = File(filePath)
                        // DATA can point to a file that is gone or not an MP3, so each row is
                        // checked on disk.
                        if (file.exists() && file.extension.equals("mp3", ignoreCase = true) && file.length() > 1024) {
                            results.add(file)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            DiagnosticJournal.log("UsbScanner", "Không thể đọc MediaStore: ${e.message}")
        }
    }

    /**
     * Climbs until the parent is /storage, e.g. /storage/emulated/0/Android/data/x/files gives
     * /storage/emulated. A path outside /storage climbs all the way to the filesystem root.
     */
    private fun getStorageRoot(file: File?): File? {
        var root = file
        while (root != null && root.parentFile != null) {
            if (root.parentFile?.path == "/storage") {
                break
            }
            root = root.parentFile
        }
        return root
    }

    private fun scanDirectory(dir: File, results: MutableList<File>, maxDepth: Int) {
        // maxDepth 1 lists only this folder's files; each subfolder level uses one more.
        if (maxDepth <= 0) return
        try {
            // listFiles gives null for unreadable or non-directory paths.
            val children = dir.listFiles() ?: return
            for (child in children) {
                // Hidden folders are skipped, but hidden files are not.
                if (child.isDirectory && !child.name.startsWith(".")) {
                    scanDirectory(child, results, maxDepth - 1)
                } else if (child.isFile) {
                    val ext = child.extension
                    // Only MP3s over 1024 bytes are kept, the same limit the MediaStore check
                    // uses.
                    if (ext.equals("mp3", ignoreCase = true) && child.length() > 1024) {
                        results.add(child)
                    }
                }
            }
        } catch (e: Exception) {
            // Ignore errors
        }
    }
}
