package com.solrevik.pro.media

import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Looper
import com.solrevik.pro.core.storage.AppPrefs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/** Focus rules as AudioPlayerEngine wires them: its callbacks drive the ExoPlayer and the tracker. */
@RunWith(RobolectricTestRunner::class)
class AudioFocusControllerTest {

    private val app = RuntimeEnvironment.getApplication()
    private val audioManager = shadowOf(app.getSystemService(AudioManager::class.java))
    private val engine = AudioPlayerEngine(app)

    @After
    fun release() {
        engine.release()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun playAndGetRequest(): AudioFocusRequest {
        engine.playRawResource("BTN_UP", "len_xe")
        assertEquals("BTN_UP", PlaybackContextTracker.currentlyPlayingButtonId)
        return audioManager.lastAudioFocusRequest.audioFocusRequest
    }

    @Test
    fun duckingSettingDecidesHowOtherAudioYields() {
        AppPrefs.setAudioFocusDuckingEnabled(true)
        val ducking = playAndGetRequest()
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK, ducking.focusGain)
        assertEquals(AudioAttributes.USAGE_MEDIA, ducking.audioAttributes.usage)

        AppPrefs.setAudioFocusDuckingEnabled(false)
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, playAndGetRequest().focusGain)

        engine.stop()
        assertSame(audioManager.lastAudioFocusRequest.audioFocusRequest, audioManager.lastAbandonedAudioFocusRequest)
    }

    @Test
    fun focusChangesDuckPauseResumeAndStop() {
        val listener = ReflectionHelpers.callInstanceMethod<AudioManager.OnAudioFocusChangeListener>(
            playAndGetRequest(), "getOnAudioFocusChangeListener"
        )
        val player = engine.exoPlayer!!

        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK)
        assertEquals(0.3f, player.volume, 0.001f)

        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
        assertFalse(player.playWhenReady)

        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN)
        assertEquals(1f, player.volume, 0.001f)
        assertTrue(player.playWhenReady)
        assertEquals("BTN_UP", PlaybackContextTracker.currentlyPlayingButtonId)

        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS)
        assertNull(PlaybackContextTracker.currentlyPlayingButtonId)
        assertFalse(engine.isCurrentlyPlaying)
    }
}
