/*
 * Requests transient audio focus for a playback and turns the system's focus changes into the
 * callbacks passed in. requestFocus builds a new AudioFocusRequest on each call, picking the gain
 * type from the ducking preference. It keeps that request so abandonFocus can release the same
 * one. Focus events arrive on the main looper through one shared listener.
 */
package com.solrevik.pro.media

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import com.solrevik.pro.core.logger.DiagnosticJournal
import com.solrevik.pro.core.storage.AppPrefs

/**
 * Giữ AudioFocus trong lúc phát thông báo. Bật "ducking" thì ứng dụng khác chỉ giảm âm lượng,
 * tắt thì ứng dụng khác tạm dừng. Callback chạy trên main looper (luồng của ExoPlayer).
 */
class AudioFocusController(
    context: Context,
    private val onVolumeChange: (Float) -> Unit,
    private val onPause: () -> Unit,
    private val onResume: () -> Unit,
    private val onStop: () -> Unit
) {

    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private var focusRequest: AudioFocusRequest? = null

    /**
     * Permanent loss stops playback, and transient loss pauses it. A duck request lowers the
     * volume to 0.3. Regaining focus restores full volume, then resumes. Other codes are ignored.
     */
    private val focusChangeListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
        DiagnosticJournal.log("AudioFocus", "Thay đổi AudioFocus: $focusChange")
        when (focusChange) {
            AudioManager.AUDIOFOCUS_LOSS -> onStop()
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> onPause()
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> onVolumeChange(0.3f)
            AudioManager.AUDIOFOCUS_GAIN -> {
                onVolumeChange(1f)
                onResume()
            }
        }
    }

    fun requestFocus(): Boolean {
        // The preference is read on each call, so a change takes effect from the next request.
        val focusGain = if (AppPrefs.isAudioFocusDuckingEnabled()) {
            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK
        } else {
            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
        }
        val request = AudioFocusRequest.Builder(focusGain)
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
            )
            .setOnAudioFocusChangeListener(focusChangeListener, Handler(Looper.getMainLooper()))
            .build()
        // The request is stored before the result is known, so abandonFocus also releases a
        // request that was denied.
        focusRequest = request
        val granted = audioManager.requestAudioFocus(request) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
        DiagnosticJournal.log("AudioFocus", "Yêu cầu AudioFocus (gain=$focusGain): ${if (granted) "được cấp" else "bị từ chối"}")
        return granted
    }

    fun abandonFocus() {
        // Calling abandonFocus with no stored request does nothing.
        focusRequest?.let { audioManager.abandonAudioFocusRequest(it) }
        focusRequest = null
    }
}
