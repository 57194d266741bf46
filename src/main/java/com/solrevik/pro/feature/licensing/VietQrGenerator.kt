/*
 * Renders text as a square black-and-white QR bitmap with ZXing's QRCodeWriter. It returns null
 * and logs when encoding or bitmap creation throws.
 */
package com.solrevik.pro.feature.licensing

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.solrevik.pro.core.logger.DiagnosticJournal

/**
 * Tạo ảnh mã QR (đen/trắng) cho liên kết thanh toán kích hoạt.
 */
object VietQrGenerator {
    fun generateQrBitmap(text: String, size: Int): Bitmap? {
        return try {
            val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size)
            val width = matrix.width
            val height = matrix.height
            // The matrix is row-major: index i maps to column i % width and row i / width. For
            // example, with width 3, i = 4 is column 1, row 1.
            val pixels = IntArray(width * height) { i ->
                if (matrix.get(i % width, i / width)) Color.BLACK else Color.WHITE
            }
            Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
        } catch (e: Exception) {
            DiagnosticJournal.log("VietQrGenerator", "Lỗi tạo mã QR: ${e.message}")
            null
        }
    }
}
