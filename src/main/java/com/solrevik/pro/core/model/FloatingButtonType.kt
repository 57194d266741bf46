package com.solrevik.pro.core.model

// Định nghĩa các loại hành động mà nút nổi có thể thực hiện
enum class FloatingButtonType {
    PLAY_AUDIO, // Phát tệp âm thanh
    STOP_AUDIO, // Dừng phát âm thanh
    
    /**
     * None of the default buttons uses the next two types.
     */
    LAUNCH_APP, // Mở một ứng dụng khác
    TOGGLE_MUTE // Bật/Tắt âm lượng chính
}
