package com.solrevik.pro.core.model

/**
 * Mô hình lưu trữ tọa độ tương đối chuẩn hóa (Normalized Coordinate System) gồm các khóa tọa độ [X, Y].
 * Đảm bảo hiển thị mượt mà và giữ đúng tỷ lệ % ở mọi loại màn hình (Safe Bounds Clamping):
 * - normalizedX: Tỷ lệ chiều ngang (từ 0.0 đến 1.0).
 * - normalizedY: Tỷ lệ chiều dọc (từ 0.0 đến 1.0).
 */
data class ButtonPosition(
    val normalizedX: Float = 0.0f,
    val normalizedY: Float = 0.5f,
    val pixelX: Int = 0,
    val pixelY: Int = 300
) {
    companion object {
        /**
         * Hàm tiện ích chuyển đổi tọa độ điểm ảnh (Pixel) sang tọa độ tương đối.
         */
        fun fromPixels(pixelX: Int, pixelY: Int, screenWidth: Int, screenHeight: Int): ButtonPosition {
            // A non-positive size falls back to 1920x1080, so the division never hits zero. For
            // example, pixelX 960 with width 0 gives 0.5.
            val safeWidth = if (screenWidth > 0) screenWidth else 1920
            val safeHeight = if (screenHeight > 0) screenHeight else 1080

            // The result is clamped to 0..1, so pixelX 2000 on width 1920 stores 1.0, while pixelX
            // keeps the raw 2000.
            val normX = (pixelX.toFloat() / safeWidth.toFloat()).coerceIn(0f, 1f)
            val normY = (pixelY.toFloat() / safeHeight.toFloat()).coerceIn(0f, 1f)

            return ButtonPosition(
                normalizedX = normX,
                normalizedY = normY,
                pixelX = pixelX,
                pixelY = pixelY
            )
        }

        /**
         * Hàm tiện ích chuyển đổi tọa độ tương đối sang tọa độ điểm ảnh (Pixel).
         */
        fun toPixels(normalized: ButtonPosition, screenWidth: Int, screenHeight: Int): Pair<Int, Int> {
            val safeWidth = if (screenWidth > 0) screenWidth else 1920
            val safeHeight = if (screenHeight > 0) screenHeight else 1080

            // A normalized 0 is treated as unset. It falls back to the stored pixel, then to 30,
            // so x=0 is never returned. For example, 0.25 on width 1080 gives 270.
            val px = if (normalized.normalizedX > 0f) {
                (normalized.normalizedX * safeWidth).toInt()
            } else if (normalized.pixelX > 0) {
                normalized.pixelX
            } else {
                30 // Cách lề trái 30px mặc định
            }

            // The same fallback applies vertically. The default 0.5 on height 1080 gives 540.
            val py = if (normalized.normalizedY > 0f) {
                (normalized.normalizedY * safeHeight).toInt()
            } else if (normalized.pixelY > 0) {
                normalized.pixelY
            } else {
                300 // Cách lề trên 300px mặc định
            }

            return Pair(px, py)
        }
    }
}
