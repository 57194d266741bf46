package com.solrevik.pro.core.theme

/**
 * Màu thiết kế dùng chung của giao diện neon buồng lái.
 */
object AppDesignTokens {
    /** Vòng cầu vồng khép kín: màu đầu lặp lại ở cuối để chuyển màu quét liền mạch. */
    val RAINBOW_BORDER_COLORS: IntArray = intArrayOf(
        0xFF00F5FF.toInt(), // Cyan
        0xFFA855F7.toInt(), // Tím
        0xFFFF2A85.toInt(), // Hồng
        0xFFF59E0B.toInt(), // Hổ phách
        0xFF22C55E.toInt(), // Xanh lá
        0xFF00F5FF.toInt()  // Cyan (khép vòng)
    )
}
