package com.solrevik.pro.core.model

/**
 * Thông tin chi tiết của từng file nhạc được tải về.
 *
 * @param fileName Tên file lưu trên thiết bị (ví dụ: "diembao.mp3")
 * @param downloadUrl Đường dẫn tải về file gốc
 * @param localFilePath Đường dẫn tuyệt đối của file trên thiết bị
 * @param targetButtonId ID của nút bấm (ví dụ: "0", "1", "2") mà file nhạc này sẽ được gán vào
 * @param fileSize Kích thước file theo byte
 */
data class CustomerMusicFile(
    val fileName: String,
    val downloadUrl: String,
    val localFilePath: String? = null,
    val targetButtonId: String? = null,
    val fileSize: Long = 0L
)
