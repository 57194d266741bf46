package com.solrevik.pro.service.startup

import android.content.Intent
import android.os.Looper
import com.solrevik.pro.core.config.AppConfig
import com.solrevik.pro.core.logger.DiagnosticJournal
import com.solrevik.pro.core.storage.AppPrefs
import com.solrevik.pro.media.PlaybackContextTracker
import com.solrevik.pro.service.floating.FloatingService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class StartupGreetingTest {

    private val app = RuntimeEnvironment.getApplication()
    private val mainLooper = shadowOf(Looper.getMainLooper())

    @Test
    fun launcherIconPlaysResolvedBootAudioAfterSettlingDelay() {
        val activity = Robolectric.buildActivity(StartupMusicLauncherActivity::class.java, Intent(Intent.ACTION_MAIN))
            .setup().get()
        assertTrue(activity.isFinishing)
        val request = shadowOf(app).nextStartedService
        assertEquals(FloatingService.ACTION_PLAY_STARTUP_AUDIO, request.action)
        assertFalse(request.hasExtra(FloatingService.EXTRA_SKIP_DELAY))

        PlaybackContextTracker.notifyPlaybackStopped()
        DiagnosticJournal.clear()
        val service = Robolectric.buildService(FloatingService::class.java, request).create().startCommand(0, 1)
        mainLooper.idleFor(AppConfig.AUDIO_SETTLING_DELAY_MS - 1, TimeUnit.MILLISECONDS)
        assertNull(PlaybackContextTracker.currentlyPlayingButtonId)

        mainLooper.idleFor(1, TimeUnit.MILLISECONDS)
        assertEquals("STARTUP_BOOT", PlaybackContextTracker.currentlyPlayingButtonId)
        // The bundled boot_auto.mp3 extracted into customer_music is what the resolver picks.
        assertTrue(DiagnosticJournal.getRecentLogs().any {
            it.contains("[STARTUP_BOOT]") && it.contains("customer_music/" + AppConfig.DEFAULT_BOOT_AUDIO_FILENAME)
        })
        service.destroy()
    }

    @Test
    fun bootCompletedAsksForStartupAudioOnlyWhenAutoBootIsOn() {
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        mainLooper.idle()
        assertNull(shadowOf(app).nextStartedService)

        AppPrefs.setAutoBootEnabled(true)
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        mainLooper.idle()
        val request = shadowOf(app).nextStartedService
        assertEquals(FloatingService.ACTION_PLAY_STARTUP_AUDIO, request.action)
        assertFalse(request.hasExtra(FloatingService.EXTRA_SKIP_DELAY))
    }
}
