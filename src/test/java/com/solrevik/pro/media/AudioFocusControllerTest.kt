/*
 * Plays sounds through AudioPlayerEngine under Robolectric and watches three things: the audio
 * focus requests it makes, the focus listener it registers, and PlaybackContextTracker. ExoPlayer
 * works on its own thread, so the tests sleep briefly between steps of the looper clock until the
 * player reaches the state they wait for.
 */
package com.solrevik.pro.media

import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Looper
import com.solrevik.pro.core.storage.AppPrefs
import java.io.File
import java.time.Duration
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

/** Focus and playback rules as AudioPlayerEngine wires them: its callbacks drive the ExoPlayer and the tracker. */
@RunWith(RobolectricTestRunner::class)
class AudioFocusControllerTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The shadow records every focus request and abandon, so the request objects themselves can be
     * compared.
     */
    private val audioManager = shadowOf(app.getSystemService(AudioManager::class.java))
    private val engine = AudioPlayerEngine(app)

    @After
    fun release() {
        // Idling after release runs whatever the release posted to the main looper.
        engine.release()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Idles the main looper, 150 ms of its clock a step, until [done] holds or [steps] run out. */
    private fun idleUntil(steps: Int = 500, done: () -> Boolean = { false }) {
        repeat(steps) {
            // With the default condition nothing stops early, so a call runs all its steps; steps
            // = 4 advances the clock 600 ms.
            if (done()) return
            // The real sleep gives the player's thread time to act, because idling alone only
            // moves the main looper's clock.
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150))
        }
    }

    private fun playAndGetRequest(): AudioFocusRequest {
        // The tracker is set at once, before the player has started.
        engine.playRawResource("BTN_UP", "len_xe")
        assertEquals("BTN_UP", PlaybackContextTracker.currentlyPlayingButtonId)
        return audioManager.lastAudioFocusRequest.audioFocusRequest
    }

    @Test
    fun duckingSettingDecidesHowOtherAudioYields() {
        AppPrefs.setAudioFocusDuckingEnabled(true)
        val ducking = playAndGetRequest()
        // With ducking on, the request asks for transient focus that lets other audio duck, with
        // media usage. With ducking off, it asks for plain transient focus.
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK, ducking.focusGain)
        assertEquals(AudioAttributes.USAGE_MEDIA, ducking.audioAttributes.usage)

        AppPrefs.setAudioFocusDuckingEnabled(false)
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, playAndGetRequest().focusGain)

        engine.stop()
        // stop abandons the very request made last, compared by identity.
        assertSame(audioManager.lastAudioFocusRequest.audioFocusRequest, audioManager.lastAbandonedAudioFocusRequest)
    }

    @Test
    fun focusChangesDuckPauseResumeAndStop() {
        // AudioFocusRequest has no public getter for the listener, so it is read by reflection and
        // called directly, as the system would call it.
        val listener = ReflectionHelpers.callInstanceMethod<AudioManager.OnAudioFocusChangeListener>(
            playAndGetRequest(), "getOnAudioFocusChangeListener"
        )
        val player = engine.exoPlayer!!
        idleUntil { player.isPlaying }

        // A loss that allows ducking lowers the volume to 0.3.
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK)
        assertEquals(0.3f, player.volume, 0.001f)

        // A transient loss only clears playWhenReady, and after 600 ms the tracker still names
        // BTN_UP.
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
        assertFalse(player.playWhenReady)
        idleUntil(steps = 4)
        assertEquals("a pause is not a stop", "BTN_UP", PlaybackContextTracker.currentlyPlayingButtonId)

        // Regaining focus restores full volume and resumes the same track.
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN)
        assertEquals(1f, player.volume, 0.001f)
        idleUntil { player.isPlaying }
        assertTrue("the track goes on", player.isPlaying)
        assertEquals("BTN_UP", PlaybackContextTracker.currentlyPlayingButtonId)

        // A permanent loss stops playback and clears the tracker at once.
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS)
        assertNull(PlaybackContextTracker.currentlyPlayingButtonId)
        assertFalse(engine.isCurrentlyPlaying)
    }

    @Test
    fun aFileThePlayerCannotReadEndsAsStopped() {
        // 4096 copies of one byte make a file the player cannot read.
        val unreadable = File(app.filesDir, "hỏng.mp3").apply { writeBytes(ByteArray(4096) { 5 }) }
        engine.playFile("BTN_UP", unreadable)
        assertEquals("BTN_UP", PlaybackContextTracker.currentlyPlayingButtonId)
        // The tracker is cleared only after the player reports its error, so the test waits for
        // that. Focus is then given back.
        idleUntil { PlaybackContextTracker.currentlyPlayingButtonId == null }
        assertNull(PlaybackContextTracker.currentlyPlayingButtonId)
        assertFalse(engine.isCurrentlyPlaying)
        assertSame(audioManager.lastAudioFocusRequest.audioFocusRequest, audioManager.lastAbandonedAudioFocusRequest)
    }
}
