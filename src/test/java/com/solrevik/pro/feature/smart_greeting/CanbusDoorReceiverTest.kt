/*
 * Checks the door signal path. An open broadcast followed by a close broadcast, after a 1500 ms
 * debounce, asks FloatingService to play the welcome announcement. It uses the file in
 * customer_music when one is there and the bundled raw sound otherwise. The receiver acts only
 * when the door trigger is enabled in SmartGreetingConfig.
 */
package com.solrevik.pro.feature.smart_greeting

import android.content.Intent
import android.os.Looper
import com.solrevik.pro.service.floating.FloatingService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class CanbusDoorReceiverTest {

    private val app = RuntimeEnvironment.getApplication()
    private val mainLooper = shadowOf(Looper.getMainLooper())
    private val musicDir = File(app.filesDir, "customer_music")

    @Before
    fun enableDoorTrigger() {
        SmartGreetingConfig.save(app, SmartGreetingConfig(isCanbusDoorEnabled = true))
    }

    /**
     * Sends open and then close, idling after each so the broadcast is delivered. It then shows
     * the request arrives at 1500 ms and not at 1499. nextStartedService takes the request off
     * Robolectric's queue.
     */
    private fun openAndCloseDoor(): Intent? {
        for (open in listOf(true, false)) {
            app.sendBroadcast(Intent("com.solrevik.pro.action.CANBUS_DOOR_STATE").putExtra("is_open", open))
            mainLooper.idle()
        }
        mainLooper.idleFor(1499, TimeUnit.MILLISECONDS)
        assertNull(shadowOf(app).nextStartedService)
        mainLooper.idleFor(1, TimeUnit.MILLISECONDS)
        return shadowOf(app).nextStartedService
    }

    @Test
    fun doorCloseAfterOpenPlaysWelcomeFileAfterDebounce() {
        val request = openAndCloseDoor()!!
        assertEquals(FloatingService.ACTION_PLAY_STARTUP_AUDIO, request.action)
        // A fresh app already holds customer_music/Lên xe.mp3, and the close picks it.
        assertEquals(File(musicDir, "Lên xe.mp3").absolutePath, request.getStringExtra(FloatingService.EXTRA_AUDIO_PATH))
        assertTrue(request.getBooleanExtra(FloatingService.EXTRA_SKIP_DELAY, false))
    }

    @Test
    fun withoutWelcomeFileDoorClosePlaysBundledLenXe() {
        // Removing these three names leaves no file to pick, so the raw resource name is sent
        // instead of a path.
        listOf("Lên xe.mp3", "len_xe.mp3", "lên xe.mp3").forEach { File(musicDir, it).delete() }
        val request = openAndCloseDoor()!!
        assertEquals("len_xe", request.getStringExtra(FloatingService.EXTRA_RAW_RESOURCE_NAME))
        assertFalse(request.hasExtra(FloatingService.EXTRA_AUDIO_PATH))
    }
}
