package com.solrevik.pro.core.model

/**
 * Mô hình đại diện cho gói cấu hình nhạc riêng của từng khách hàng.
 *
 * @param phoneNumber Số điện thoại của khách hàng
 * @param customerName Tên khách hàng (Nếu có)
 * @param files Danh sách các tệp âm thanh của khách hàng.
 * @param downloadedAtTimestamp Thời điểm tải về (ms)
 */
data class CustomerMusicPackage(
    val phoneNumber: String,
    val customerName: String? = null,
    val files: List<CustomerMusicFile> = emptyList(),
    val downloadedAtTimestamp: Long = System.currentTimeMillis()
)
