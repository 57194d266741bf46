/*
 * Starts FloatingService under Robolectric with the overlay permission and drives its overlay.
 * Each floating button is its own window, found through the shadow WindowManager and bound with
 * ViewFloatingButtonBinding. Tests tap and drag buttons with synthetic touch events, send commands
 * straight to onStartCommand, and fire broadcasts for steering keys and voice text. Playback state
 * is read from PlaybackContextTracker, and the requests that the service or its managers make are
 * taken from the started-service queue. Each test runs on a fresh service that is destroyed
 * afterwards.
 */
package com.solrevik.pro.service.floating

import android.Manifest
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.speech.RecognitionService
import android.speech.SpeechRecognizer
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import com.solrevik.pro.R
import com.solrevik.pro.core.model.ButtonPosition
import com.solrevik.pro.core.storage.AppPrefs
import com.solrevik.pro.core.storage.ButtonPositionStore
import com.solrevik.pro.core.storage.FloatingButtonStore
import com.solrevik.pro.databinding.ViewFloatingButtonBinding
import com.solrevik.pro.feature.smart_greeting.SmartGreetingConfig
import com.solrevik.pro.feature.smart_greeting.SteeringWheelKeyManager
import com.solrevik.pro.feature.smart_greeting.VoiceTriggerManager
import com.solrevik.pro.media.PlaybackContextTracker
import com.solrevik.pro.ui.drawable.AnimatedRainbowBorderDrawable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSpeechRecognizer
import org.robolectric.shadows.ShadowWindowManagerImpl
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
class FloatingServiceOverlayTest {

    private val app = RuntimeEnvironment.getApplication()
    private val mainLooper = shadowOf(Looper.getMainLooper())
    private lateinit var service: ServiceController<FloatingService>

    @Before
    fun startOverlay() {
        shadowOf(app).grantPermissions(Manifest.permission.SYSTEM_ALERT_WINDOW)
        service = Robolectric.buildService(FloatingService::class.java, action(FloatingService.ACTION_START_FLOATING))
            .create().startCommand(0, 1)
        mainLooper.idle()
    }

    @After
    fun destroy() {
        service.destroy()
        mainLooper.idle()
    }

    private fun action(name: String) = Intent(app, FloatingService::class.java).setAction(name)

    private fun send(intent: Intent) {
        // Commands go straight to onStartCommand on the same service instance, each with start id
        // 2.
        service.withIntent(intent).startCommand(0, 2)
    }

    private fun windows(): List<View> =
        Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(WindowManager::class.java)).views

    /**
     * Only button windows contain btnInnerCircle, which leaves the trash window out.
     */
    private fun buttons() = windows().filter { it.findViewById<View>(R.id.btnInnerCircle) != null }
        .map { ViewFloatingButtonBinding.bind(it) }

    /**
     * single fails the test if no button, or more than one, carries the label.
     */
    private fun button(label: String) = buttons().single { it.tvButtonLabel.text.toString() == label }

    /**
     * The cast fails when the background is not the rainbow drawable, as under the radar style, so
     * that test checks the background directly.
     */
    private fun rainbow(label: String) = button(label).viewRainbowBorder.background as AnimatedRainbowBorderDrawable

    private fun touch(view: View, action: Int, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        // Down time and event time are both now, with no meta state, and the event goes straight
        // to the view's touch handling.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0))
    }

    private fun tap(label: String) {
        val root = button(label).root
        // A 1 px move between down and up still counts as a tap, not a drag.
        touch(root, MotionEvent.ACTION_DOWN, 5f, 5f)
        touch(root, MotionEvent.ACTION_UP, 6f, 5f)
    }

    /**
     * Declaring Intent non-null makes a missing start fail with an exception at this call.
     */
    private fun nextServiceIntent(): Intent = shadowOf(app).nextStartedService

    @Test
    fun startShowsButtonsAndTapsPlayToggleAndStop() {
        // The buttons appear in this order, one window each.
        assertEquals(listOf("LÊN", "XUỐNG", "NGHỈ", "DỪNG"), buttons().map { it.tvButtonLabel.text.toString() })

        tap("LÊN")
        assertEquals("BTN_UP", PlaybackContextTracker.currentlyPlayingButtonId)
        assertTrue(rainbow("LÊN").isSpinning())
        assertFalse(rainbow("XUỐNG").isSpinning())

        // Tapping the playing button again stops it instead of restarting it.
        tap("LÊN")
        assertNull(PlaybackContextTracker.currentlyPlayingButtonId)
        assertFalse(rainbow("LÊN").isSpinning())

        tap("LÊN")
        // The stop button ends whatever another button is playing.
        tap("DỪNG")
        assertNull(PlaybackContextTracker.currentlyPlayingButtonId)
    }

    @Test
    fun hideAndNotificationStopAction() {
        send(action(FloatingService.ACTION_HIDE_TEMPORARY))
        assertTrue(buttons().all { it.root.visibility == View.GONE })

        val notification = shadowOf(service.get()).lastForegroundNotification
        // The first action of the foreground notification is replayed as a start command. It
        // removes every window and makes the service stop itself.
        send(shadowOf(notification.actions[0].actionIntent).savedIntent)
        assertTrue(windows().isEmpty())
        assertTrue(shadowOf(service.get()).isStoppedBySelf)
    }

    @Test
    fun steeringKeyAndVoicePhrasePlayOrStopTheRightAnnouncement() {
        // Drains the start requests queued during startup, so the next one read comes from the
        // key.
        while (shadowOf(app).nextStartedService != null) Unit

        // The broadcast reaches a receiver the service registered, and it ends in a service start
        // request rather than playing directly.
        app.sendBroadcast(Intent("com.microntek.canbus.key").putExtra("key_code", KeyEvent.KEYCODE_MEDIA_NEXT))
        mainLooper.idle()
        val welcome = nextServiceIntent()
        assertEquals(FloatingService.ACTION_PLAY_STARTUP_AUDIO, welcome.action)
        // The pattern accepts both a customer file path and the raw name len_xe. announcement
        // joins both extras, with "null" for the one that is absent.
        assertTrue(Regex("(?i)l[eê]n[ _]xe").containsMatchIn(announcement(welcome)))
        send(welcome)
        // Playing this action sets the tracker to STARTUP_BOOT.
        assertEquals("STARTUP_BOOT", PlaybackContextTracker.currentlyPlayingButtonId)

        app.sendBroadcast(Intent(FloatingService.ACTION_VOICE_COMMAND).putExtra(FloatingService.EXTRA_VOICE_TEXT, "xuống xe"))
        mainLooper.idle()
        val farewell = nextServiceIntent()
        assertEquals(FloatingService.ACTION_PLAY_STARTUP_AUDIO, farewell.action)
        assertTrue(Regex("(?i)xu[oố]ng[ _]xe").containsMatchIn(announcement(farewell)))

        // The farewell request is never sent, so this stop acts on the welcome that is still
        // playing.
        app.sendBroadcast(Intent(FloatingService.ACTION_VOICE_COMMAND).putExtra(FloatingService.EXTRA_VOICE_TEXT, "Dừng lại"))
        mainLooper.idle()
        val stop = nextServiceIntent()
        assertEquals(FloatingService.ACTION_STOP_AUDIO, stop.action)
        send(stop)
        assertNull(PlaybackContextTracker.currentlyPlayingButtonId)
    }

    private fun announcement(intent: Intent) =
        "${intent.getStringExtra(FloatingService.EXTRA_AUDIO_PATH)} ${intent.getStringExtra(FloatingService.EXTRA_RAW_RESOURCE_NAME)}"

    @Test
    fun spokenCommandPlaysOnceAndARefusedStopIsNoCrash() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // A resolvable recognition service lets the voice trigger create a recognizer.
        shadowOf(app.packageManager).addResolveInfoForIntent(
            Intent(RecognitionService.SERVICE_INTERFACE),
            ResolveInfo().apply { serviceInfo = ServiceInfo().apply { packageName = "asr"; name = "asr.Service" } }
        )
        SmartGreetingConfig.save(app, SmartGreetingConfig.load(app).copy(isVoiceTriggerEnabled = true))
        // Reloading settings makes the running service pick up the enabled voice trigger and
        // create its recognizer.
        send(action(FloatingService.ACTION_RELOAD_SETTINGS))
        mainLooper.idle()
        while (shadowOf(app).nextStartedService != null) Unit
        val recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer())
        val heard = Bundle().apply { putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf("lên xe")) }
        recognizer.triggerOnPartialResults(heard)
        recognizer.triggerOnResults(heard)
        // The partial result alone triggers playback.
        assertEquals(FloatingService.ACTION_PLAY_STARTUP_AUDIO, nextServiceIntent().action)
        assertNull("the final result repeats the partial one", shadowOf(app).nextStartedService)

        // In the background both service starts can be refused; the stop command then does nothing.
        val refusing = object : ContextWrapper(app) {
            override fun startForegroundService(service: Intent?) = throw IllegalStateException("background")
            override fun startService(service: Intent?) = throw IllegalStateException("background")
        }
        // The test passes only if neither call throws, and the stop phrase still counts as
        // handled.
        assertTrue(VoiceTriggerManager(refusing).handleVoiceCommand("dừng lại"))
        SteeringWheelKeyManager(refusing).handleCommand(SteeringWheelKeyManager.Command.STOP)
    }

    @Test
    fun dragSavesAndRestoresPositionAndTrashDropTurnsButtonOff() {
        val metrics = app.resources.displayMetrics
        val up = button("LÊN").root
        val startParams = up.layoutParams as WindowManager.LayoutParams
        // Window coordinates before the drag.
        val (x0, y0) = startParams.x to startParams.y

        touch(up, MotionEvent.ACTION_DOWN, 10f, 10f)
        // Moving the pointer 50 px right and 30 px down moves the window by the same amount.
        touch(up, MotionEvent.ACTION_MOVE, 60f, 40f)
        assertEquals(5, windows().size) // thùng rác hiện khi kéo
        touch(up, MotionEvent.ACTION_UP, 60f, 40f)
        mainLooper.idle()
        // On release the trash window goes away, and because this was a drag, nothing plays.
        assertEquals(4, windows().size)
        assertNull(PlaybackContextTracker.currentlyPlayingButtonId)
        // The position is saved relative to the screen size, so ButtonPosition.fromPixels of the
        // new pixel position must equal what was stored.
        assertEquals(
            ButtonPosition.fromPixels(x0 + 50, y0 + 30, metrics.widthPixels, metrics.heightPixels),
            ButtonPositionStore.getPosition("BTN_UP")
        )

        send(action(FloatingService.ACTION_RELOAD_BUTTONS))
        val restored = button("LÊN").root.layoutParams as WindowManager.LayoutParams
        // Reloading rebuilds the buttons from the store, and converting the position back may
        // round it by up to 1 px.
        assertTrue(abs(restored.x - (x0 + 50)) <= 1 && abs(restored.y - (y0 + 30)) <= 1)

        val down = button("XUỐNG").root
        touch(down, MotionEvent.ACTION_DOWN, 10f, 10f)
        // Dropping at bottom center, 2 px above the edge, lands on the trash.
        touch(down, MotionEvent.ACTION_MOVE, metrics.widthPixels / 2f, metrics.heightPixels - 2f)
        touch(down, MotionEvent.ACTION_UP, metrics.widthPixels / 2f, metrics.heightPixels - 2f)
        mainLooper.idle()
        // A drop on the trash turns the button off in the store, removes its window and clears its
        // saved position.
        assertFalse(FloatingButtonStore.loadButtons().single { it.id == "BTN_DOWN" }.isEnabled)
        assertEquals(listOf("LÊN", "NGHỈ", "DỪNG"), buttons().map { it.tvButtonLabel.text.toString() })
        assertEquals(3, windows().size)
        assertNull(ButtonPositionStore.getPosition("BTN_DOWN"))
    }

    @Test
    fun radarStylePulsesThePlayingButtonAndNeonSpinsIt() {
        AppPrefs.setDialAnimationStyle(AppPrefs.DIAL_STYLE_RADAR)
        // The style change reaches the service as a command and is applied to the buttons already
        // shown.
        send(action(FloatingService.ACTION_UPDATE_ANIMATION_STYLE))
        // Như AudioPlayerEngine báo khi bắt đầu phát (không phụ thuộc ExoPlayer trong Robolectric)
        PlaybackContextTracker.notifyPlaybackStarted("BTN_REST")
        // Under radar the playing button has no rainbow border and its inner circle animates,
        // while idle buttons do not.
        assertNull(button("NGHỈ").viewRainbowBorder.background)
        assertNotNull(button("NGHỈ").btnInnerCircle.animation)
        assertNull(button("LÊN").btnInnerCircle.animation)

        AppPrefs.setDialAnimationStyle(AppPrefs.DIAL_STYLE_NEON)
        send(action(FloatingService.ACTION_UPDATE_ANIMATION_STYLE))
        // Switching to neon clears the radar animation and spins the border of the playing button
        // only.
        assertNull(button("NGHỈ").btnInnerCircle.animation)
        assertTrue(rainbow("NGHỈ").isSpinning())
        assertFalse(rainbow("LÊN").isSpinning())

        PlaybackContextTracker.notifyPlaybackStopped()
        // Tracker updates reach the overlay without idling the looper.
        assertFalse(rainbow("NGHỈ").isSpinning())
    }
}
