package com.solrevik.pro.core.model

import com.solrevik.pro.R
import com.solrevik.pro.core.config.AppConfig

/**
 * Colours are ARGB ints. Hex literals such as 0xFF22C55E exceed Int.MAX_VALUE, so they are Longs,
 * and toInt() keeps the same 32 bits as a negative Int.
 */
data class FloatingButtonConfig(
    val id: String,
    val label: String,
    
    val type: FloatingButtonType = FloatingButtonType.PLAY_AUDIO, 
    val audioFilePath: String? = null,
    
    // Style
    val startColor: Int = 0xFF22C55E.toInt(), // Màu sáng hơn
    val endColor: Int = 0xFF16A34A.toInt(),   // Màu đậm hơn
    val strokeColor: Int = 0xFF00F5FF.toInt(), // Màu neon để nổi bật
    val alpha: Float = AppConfig.BUTTON_ALPHA_DEFAULT, // Độ trong suốt (mặc định là 90%)
    val sizeDp: Int = AppConfig.BUTTON_SIZE_DEFAULT_DP,
    
    // Position
    val isEnabled: Boolean = true,
    val position: ButtonPosition = ButtonPosition()
) {
    
    /**
     * Code that finds these buttons by id depends on these exact strings.
     */
    companion object {
        // IDs cho các nút điều khiển
        const val ID_UP = "BTN_UP"
        const val ID_DOWN = "BTN_DOWN"
        const val ID_REST = "BTN_REST"
        const val ID_STOP = "BTN_STOP" 
        
        /**
         * Builds a new list of four buttons in the order UP, DOWN, REST, STOP, all enabled per
         * initialEnabled and with no audioFilePath. Only STOP gets STOP_AUDIO.
         */
        fun createDefaultButtons(initialEnabled: Boolean = true): List<FloatingButtonConfig> {
            // Positions differ only in the second and fourth arguments, which rise by 0.15 and 160
            // per button, so a fifth at the same spacing would take 0.85f and 910.
            return listOf(
                // 1. MỆNH LỆNH 'LÊN' (Xanh Cyan)
                FloatingButtonConfig(
                    id = ID_UP,
                    label = "LÊN",
                    type = FloatingButtonType.PLAY_AUDIO,
                    startColor = 0xFF00F5FF.toInt(), // Cyan
                    endColor = 0xFF0284C7.toInt(),
                    strokeColor = 0xFF00F5FF.toInt(),
                    isEnabled = initialEnabled, 
                    position = ButtonPosition(0.02f, 0.25f, 30, 270) 
                ),
                
                // 2. MỆNH LỆNH 'XUỐNG' (Đỏ hồng)
                FloatingButtonConfig(
                    id = ID_DOWN,
                    label = "XUỐNG",
                    type = FloatingButtonType.PLAY_AUDIO,
                    startColor = 0xFFFF2A85.toInt(), // Đỏ hồng
                    endColor = 0xFFBE123C.toInt(),
                    strokeColor = 0xFFFF2A85.toInt(),
                    isEnabled = initialEnabled, 
                    position = ButtonPosition(0.02f, 0.4f, 30, 430) 
                ),
                
                // 3. MỆNH LỆNH 'NGHỈ' (Tím)
                FloatingButtonConfig(
                    id = ID_REST,
                    label = "NGHỈ",
                    type = FloatingButtonType.PLAY_AUDIO,
                    startColor = 0xFFA855F7.toInt(), // Tím sáng
                    endColor = 0xFF6D28D9.toInt(),
                    strokeColor = 0xFFA855F7.toInt(),
                    isEnabled = initialEnabled, 
                    position = ButtonPosition(0.02f, 0.55f, 30, 590) 
                ),
                
                // 4. MỆNH LỆNH 'DỪNG' (Đỏ)
                FloatingButtonConfig(
                    id = ID_STOP,
                    label = "DỪNG", 
                    type = FloatingButtonType.STOP_AUDIO,
                    startColor = 0xFFFF1744.toInt(), // Đỏ cảnh báo
                    endColor = 0xFF991B1B.toInt(),
                    strokeColor = 0xFFFF1744.toInt(),
                    isEnabled = initialEnabled, 
                    position = ButtonPosition(0.02f, 0.7f, 30, 750) 
                )
            )
        }

        // Tên âm thanh mặc định cho từng nút mặc định
        fun defaultAudioFileName(id: String): String = when (id) {
            ID_DOWN -> "Mặc định: Xuống xe.mp3"
            ID_UP   -> "Mặc định: Lên xe.mp3"
            ID_REST -> "Mặc định: Trạm dừng nghỉ.mp3"
            ID_STOP -> "Chức năng: Dừng phát tức thì"
            else    -> "Mặc định hệ thống"
        }

        /** Biểu tượng riêng của bốn nút dựng sẵn; nút khác dùng biểu tượng chung. */
        fun iconRes(id: String): Int = when (id) {
            ID_UP -> R.drawable.ic_btn_up
            ID_DOWN -> R.drawable.ic_btn_down
            ID_REST -> R.drawable.ic_btn_rest
            ID_STOP -> R.drawable.ic_btn_stop
            else -> R.drawable.ic_bolt
        }
    }
}
