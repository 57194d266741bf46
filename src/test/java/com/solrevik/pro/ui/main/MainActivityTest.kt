package com.solrevik.pro.ui.main

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStub
import com.google.android.material.materialswitch.MaterialSwitch
import com.google.android.material.slider.Slider
import com.google.android.material.textfield.TextInputLayout
import com.solrevik.pro.R
import com.solrevik.pro.core.model.ButtonPosition
import com.solrevik.pro.core.model.FloatingButtonConfig
import com.solrevik.pro.core.model.FloatingButtonConfig.Companion.ID_DOWN
import com.solrevik.pro.core.model.FloatingButtonConfig.Companion.ID_REST
import com.solrevik.pro.core.model.FloatingButtonConfig.Companion.ID_UP
import com.solrevik.pro.core.storage.AppPrefs
import com.solrevik.pro.core.storage.ButtonPositionStore
import com.solrevik.pro.core.storage.FloatingButtonStore
import com.solrevik.pro.feature.smart_greeting.SmartGreetingConfig
import com.solrevik.pro.media.PlaybackContextTracker
import com.solrevik.pro.service.floating.FloatingService
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule val tmp = TemporaryFolder()
    private var server: HttpServer? = null

    @After
    fun stopServer() {
        server?.stop(0)
    }

    private fun launchController() = Robolectric.buildActivity(MainActivity::class.java).setup().also { idle() }

    private fun launch(): MainActivity = launchController().get()

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    /** Idles the main looper until [done] holds, giving background threads up to 15 s. */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done() && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(20)
        }
        idle()
    }

    /** Actions of the services started since the last call. */
    private fun startedActions(): List<String?> =
        generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedService }.map { it.action }.toList()

    private fun button(id: String) = FloatingButtonStore.loadButtons().first { it.id == id }

    private fun row(a: Activity, position: Int): View =
        a.findViewById<RecyclerView>(R.id.rvFloatingButtons).findViewHolderForAdapterPosition(position)!!.itemView

    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    private fun useStub() {
        server = BackendStub.start(0, tmp.root)
        AppPrefs.setCustomServerUrl("http://127.0.0.1:${server!!.address.port}")
    }

    @Test
    fun editingAButtonThroughItsDialogIsStoredAndReloadsTheOverlay() {
        val a = launch()
        row(a, 0).findViewById<View>(R.id.btnEditButtonConfig).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.etEditButtonLabel).setText("ĐÓN KHÁCH")
        dialog.findViewById<Slider>(R.id.sliderButtonSize).value = 96f
        startedActions()
        dialog.findViewById<View>(R.id.btnSaveButtonEdit).performClick()
        idle()

        assertEquals("ĐÓN KHÁCH" to 96, button(ID_UP).let { it.label to it.sizeDp })
        assertTrue(FloatingService.ACTION_RELOAD_BUTTONS in startedActions())
        assertEquals("ĐÓN KHÁCH", row(a, 0).findViewById<TextView>(R.id.tvItemButtonLabel).text.toString())
    }

    @Test
    fun buttonListFollowsTheStoreAndItsSwitchAndResetAreSaved() {
        val a = launch()
        // A button dropped on the overlay's trash is saved as off; the list shows it off.
        FloatingButtonStore.saveButtons(FloatingButtonStore.loadButtons().map { if (it.id == ID_DOWN) it.copy(isEnabled = false) else it })
        idle()
        val enabled = row(a, 1).findViewById<MaterialSwitch>(R.id.switchButtonEnabled)
        assertFalse(enabled.isChecked)
        startedActions()
        enabled.performClick()
        idle()
        assertTrue(button(ID_DOWN).isEnabled)
        assertEquals(listOf(FloatingService.ACTION_RELOAD_BUTTONS), startedActions())

        ButtonPositionStore.savePosition(ID_UP, ButtonPosition(0.5f, 0.5f, 10, 10))
        FloatingButtonStore.saveButtons(FloatingButtonStore.loadButtons().map { it.copy(label = "X", audioFilePath = "/x.mp3") })
        click(a, R.id.btnResetButtonsDefault)
        assertEquals(FloatingButtonConfig.createDefaultButtons(), FloatingButtonStore.loadButtons())
        assertNull(ButtonPositionStore.getPosition(ID_UP))
        assertEquals(listOf(FloatingService.ACTION_RELOAD_BUTTONS), startedActions())
    }

    @Test
    fun overlaySwitchNeedsTheOverlayPermission() {
        val a = launch()
        startedActions()
        val overlay = a.findViewById<MaterialSwitch>(R.id.switchFloatingService)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.cardOverlayPermissionAlert).visibility)
        overlay.performClick()
        assertFalse(overlay.isChecked)
        assertEquals("⚠️ " + a.getString(R.string.toast_overlay_permission_required), ShadowToast.getTextOfLatestToast())
        assertTrue(startedActions().isEmpty())
        click(a, R.id.btnGrantOverlayPermission)
        val grant = shadowOf(a).nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION to "package:${a.packageName}", grant.action to grant.dataString)

        ShadowSettings.setCanDrawOverlays(true)
        overlay.performClick()
        assertTrue(overlay.isChecked)
        assertEquals(listOf(FloatingService.ACTION_START_FLOATING), startedActions())
        overlay.performClick()
        assertEquals(listOf(FloatingService.ACTION_STOP_FLOATING), startedActions())
        assertFalse(AppPrefs.isFloatingEnabled())
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    fun scanAssignsAFoundDownVoiceAndBootAudioIsPickedFromAScan() {
        val musicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).apply { mkdirs() }
        val found = File(musicDir, "xuống xe.mp3").apply { writeBytes(ByteArray(4096) { 5 }) }
        val controller = launchController()
        val a = controller.get()
        startedActions()
        click(a, R.id.btnScanUsb)
        assertEquals(found.absolutePath, button(ID_DOWN).audioFilePath)
        assertEquals(listOf(FloatingService.ACTION_RELOAD_BUTTONS), startedActions())
        assertTrue(ShadowToast.getTextOfLatestToast().contains(Regex("tìm thấy \\d+ file nhạc")))

        click(a, R.id.btnChangeBootAudio)
        idle()
        val sheet = a.supportFragmentManager.findFragmentByTag("BootAudioPicker") as DialogFragment
        val first = sheet.requireView().findViewById<RecyclerView>(R.id.rvAudioFiles).findViewHolderForAdapterPosition(0)!!.itemView
        val name = first.findViewById<TextView>(R.id.tvAudioFileName).text.toString()
        val top = IntArray(2).also { first.getLocationOnScreen(it) }[1]
        assertTrue("the sheet opens with its first row in view", top + first.height <= first.rootView.height)
        first.performClick()
        idle()
        assertEquals(name, File(AppPrefs.getBootAudioPath()!!).name)
        assertEquals(name, text(a, R.id.tvCurrentBootAudio))

        // A sheet open across a rotation can't keep its list and callback, so it closes.
        click(a, R.id.btnChangeBootAudio)
        idle()
        controller.recreate()
        idle()
        assertNull(controller.get().supportFragmentManager.findFragmentByTag("BootAudioPicker"))
    }

    @Test
    fun pickedNonMp3IsRefusedAndAPickedMp3IsCopiedAndAssigned() {
        FloatingButtonStore.saveButtons(FloatingButtonConfig.createDefaultButtons())
        val a = launch()
        fun pick(file: File) {
            click(a, R.id.btnPickLocalMusic)
            val request = shadowOf(a).nextStartedActivityForResult
            assertEquals(Intent.ACTION_GET_CONTENT to "audio/*", request.intent.action to request.intent.type)
            shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
            idle()
        }
        val music = File(a.filesDir, "customer_music")
        pick(tmp.newFile("chuong.wav").apply { writeBytes(ByteArray(4096)) })
        assertTrue(ShadowToast.showedToast("⚠️ " + a.getString(R.string.toast_incompatible_audio)))
        assertEquals(a.getString(R.string.toast_reselect_mp3), ShadowToast.getTextOfLatestToast())
        assertFalse(File(music, "chuong.wav").exists())
        assertEquals(FloatingButtonConfig.createDefaultButtons(), FloatingButtonStore.loadButtons())

        val mp3 = File(tmp.newFolder("usb"), "xuống xe 2.mp3").apply { writeBytes(ByteArray(4096) { 3 }) }
        pick(mp3)
        val copy = File(music, "xuống xe 2.mp3")
        assertArrayEquals(mp3.readBytes(), copy.readBytes())
        assertEquals(copy.absolutePath, button(ID_DOWN).audioFilePath)
    }

    @Test
    fun downloadByPhoneSavesTheNumbersFilesAndAssignsThem() {
        val phoneDir = File(tmp.root, "music/0901234567").apply { mkdirs() }
        val up = ByteArray(4096) { 7 }
        File(phoneDir, "lên xe.mp3").writeBytes(up)
        File(phoneDir, "trạm dừng nghỉ.mp3").writeBytes(ByteArray(4096) { 9 })
        useStub()
        FloatingButtonStore.saveButtons(FloatingButtonConfig.createDefaultButtons())
        val a = launch()
        startedActions()
        a.findViewById<EditText>(R.id.etPhoneNumber).setText("0901234567")
        click(a, R.id.btnDownloadByPhone)
        idleUntil { a.findViewById<View>(R.id.btnDownloadByPhone).isEnabled }

        val music = File(a.filesDir, "customer_music")
        assertArrayEquals(up, File(music, "lên xe.mp3").readBytes())
        assertEquals(File(music, "lên xe.mp3").absolutePath, button(ID_UP).audioFilePath)
        assertEquals(File(music, "trạm dừng nghỉ.mp3").absolutePath, button(ID_REST).audioFilePath)
        assertTrue(FloatingService.ACTION_RELOAD_BUTTONS in startedActions())
        assertTrue(ShadowToast.getTextOfLatestToast().contains("2/2"))
    }

    @Test
    fun downloadByPhoneWithoutNumberMusicOrServerChangesNothing() {
        useStub()
        FloatingButtonStore.saveButtons(FloatingButtonConfig.createDefaultButtons())
        val a = launch()
        val field = a.findViewById<TextInputLayout>(R.id.tilPhoneNumber)
        val download = a.findViewById<View>(R.id.btnDownloadByPhone)
        download.performClick()
        assertNotNull(field.error)
        assertTrue(download.isEnabled)

        a.findViewById<EditText>(R.id.etPhoneNumber).setText("0999999999")
        for (stopServer in listOf(false, true)) {
            if (stopServer) server!!.stop(0).also { server = null }
            val toasts = ShadowToast.shownToastCount()
            download.performClick()
            idleUntil { download.isEnabled }
            assertNull(field.error)
            assertEquals(toasts + 2, ShadowToast.shownToastCount())
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("⚠️"))
        }
        assertEquals(FloatingButtonConfig.createDefaultButtons(), FloatingButtonStore.loadButtons())
    }

    @Test
    fun updateCheckOpensTheNewerVersionOrSaysUpToDate() {
        useStub()
        val json = File(tmp.root, "app-version.json")
        json.writeText("""{"versionCode":118,"versionName":"1.0.18","downloadUrl":"http://127.0.0.1/app-1.0.18.apk"}""")
        val a = launch()
        val check = a.findViewById<View>(R.id.btnCheckOtaUpdate)
        check.performClick()
        idleUntil { check.isEnabled }
        val open = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "http://127.0.0.1/app-1.0.18.apk", open.action to open.dataString)
        assertTrue(ShadowToast.getTextOfLatestToast().contains("1.0.18"))

        json.writeText("""{"versionCode":117,"versionName":"1.0.17","downloadUrl":"http://127.0.0.1/app-1.0.17.apk"}""")
        check.performClick()
        idleUntil { check.isEnabled }
        assertNull(shadowOf(a).nextStartedActivity)
        assertTrue(ShadowToast.getTextOfLatestToast().contains("mới nhất"))

        json.delete()
        check.performClick()
        idleUntil { check.isEnabled }
        assertNull(shadowOf(a).nextStartedActivity)
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Không kiểm tra được cập nhật"))
    }

    @Test
    fun smartGreetingMasterSwitchFollowsTheTriggers() {
        val a = launch()
        startedActions()
        val master = a.findViewById<MaterialSwitch>(R.id.switchSmartGreetingMaster)
        assertTrue(master.isChecked) // nút vô lăng bật mặc định

        click(a, R.id.btnConfigureSmartGreeting)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<MaterialSwitch>(R.id.switchSteeringWheel).isChecked = false
        dialog.findViewById<MaterialSwitch>(R.id.switchVoiceTrigger).isChecked = true
        dialog.findViewById<MaterialSwitch>(R.id.switchCanbusDoor).isChecked = true
        dialog.findViewById<View>(R.id.btnSaveSmartGreeting).performClick()
        idle()
        assertTrue(master.isChecked)
        assertEquals("Đang bật: Giọng nói, Cửa xe CAN-bus", text(a, R.id.tvSmartGreetingSub))
        val request = shadowOf(a).lastRequestedPermission
        assertTrue(Manifest.permission.RECORD_AUDIO in request.requestedPermissions)
        // the grant is handed on to the service so the voice trigger can listen
        shadowOf(a.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(2, startedActions().count { it == FloatingService.ACTION_RELOAD_SETTINGS })

        master.performClick()
        assertEquals(SmartGreetingConfig(false, false, false), SmartGreetingConfig.load(a))
        assertFalse(master.isChecked)
        master.performClick()
        assertEquals(SmartGreetingConfig(false, false, true), SmartGreetingConfig.load(a))
        assertEquals("Vô lăng: BẬT", text(a, R.id.tvDiagSteering))
        assertEquals(2, startedActions().count { it == FloatingService.ACTION_RELOAD_SETTINGS })
    }

    @Test
    fun styleBootTestGreetingMediaKeysAndSettingsSwitches() {
        val a = launch()
        startedActions()
        click(a, R.id.btnAnimStyleRadar)
        assertEquals(AppPrefs.DIAL_STYLE_RADAR, AppPrefs.getDialAnimationStyle())
        assertEquals(listOf(FloatingService.ACTION_UPDATE_ANIMATION_STYLE), startedActions())

        click(a, R.id.btnTestBootAudio)
        val boot = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(FloatingService.ACTION_PLAY_STARTUP_AUDIO, boot.action)
        assertTrue(boot.getBooleanExtra(FloatingService.EXTRA_SKIP_DELAY, false))
        click(a, R.id.btnTestGreetingAudio)
        assertTrue(a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT)))
        assertEquals(List(2) { FloatingService.ACTION_PLAY_STARTUP_AUDIO }, startedActions())

        a.findViewById<View>(R.id.switchAutoBoot).performClick()
        assertTrue(AppPrefs.isAutoBootEnabled())
        a.findViewById<View>(R.id.switchAudioFocusDucking).performClick()
        assertFalse(AppPrefs.isAudioFocusDuckingEnabled())
        assertEquals("Giảm âm: TẮT", text(a, R.id.tvDiagDucking))
    }

    @Test
    fun hudShowsWhatIsPlaying() {
        val a = launch()
        PlaybackContextTracker.notifyPlaybackStarted(ID_UP)
        assertEquals("Đang phát: LÊN", text(a, R.id.tvHudStatusText))
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.vWave1).visibility)
        PlaybackContextTracker.notifyPlaybackStopped()
        assertEquals(View.INVISIBLE, a.findViewById<View>(R.id.vWave4).visibility)
        assertFalse(text(a, R.id.tvHudStatusText).startsWith("Đang phát"))
    }
}
