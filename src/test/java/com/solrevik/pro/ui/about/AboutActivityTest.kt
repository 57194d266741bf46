package com.solrevik.pro.ui.about

import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import backend.BackendStub
import com.solrevik.pro.R
import com.solrevik.pro.core.logger.DiagnosticJournal
import com.solrevik.pro.core.storage.AppPrefs
import com.solrevik.pro.feature.licensing.LicenseManager
import com.sun.net.httpserver.HttpServer
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Starts the backend stand-in on a free port and points the app's custom server setting at it. */
internal fun startStubForApp(dataDir: File): HttpServer =
    BackendStub.start(0, dataDir).also { AppPrefs.setCustomServerUrl("http://127.0.0.1:${it.address.port}") }

/** Runs the main looper until [done] holds, giving background threads time to post (max 10 s). */
internal fun idleMainUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done() || System.currentTimeMillis() > end) return
        Thread.sleep(20)
    }
}

internal fun clipText(context: Context): String =
    (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()

@RunWith(RobolectricTestRunner::class)
class AboutActivityTest {
    @get:Rule val tmp = TemporaryFolder()
    private lateinit var server: HttpServer

    @Before
    fun startStub() {
        server = startStubForApp(tmp.root)
    }

    @After
    fun stopStub() = server.stop(0)

    @Test
    fun showsAndCopiesDeviceIdAndRemoteCheckIsRefused() {
        val activity = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        val deviceId = LicenseManager.getDeviceId(activity)
        assertTrue(deviceId.isNotBlank())
        assertEquals(deviceId, activity.findViewById<TextView>(R.id.tvAboutDeviceId).text.toString())
        activity.findViewById<View>(R.id.btnCopyDeviceId).performClick()
        assertEquals(deviceId, clipText(activity))
        // the copied device id is not taken for a licence key when the activation dialog opens
        activity.findViewById<View>(R.id.btnOpenActivation).performClick()
        assertEquals("", ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.etLicenseKey).text.toString())

        val sync = activity.findViewById<View>(R.id.btnSyncRemoteInAbout)
        sync.performClick()
        idleMainUntil { sync.isEnabled }
        assertEquals("Thiết bị này chưa được kích hoạt trên hệ thống máy chủ.", ShadowToast.getTextOfLatestToast())
        assertFalse(AppPrefs.isLicensed)
    }

    @Test
    fun diagnosticsDialogListsCopiesAndClearsTheJournal() {
        val activity = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        DiagnosticJournal.log("AboutTest", "sự kiện thử nghiệm")
        activity.findViewById<View>(R.id.btnViewLogs).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val content = dialog.findViewById<TextView>(R.id.tvDiagnosticLogContent)
        assertTrue(content.text.contains("AboutTest: sự kiện thử nghiệm"))

        dialog.findViewById<View>(R.id.btnCopyJournal).performClick()
        assertEquals(DiagnosticJournal.getRecentLogs().joinToString("\n\n"), clipText(activity))
        assertTrue(clipText(activity).contains("sự kiện thử nghiệm"))

        dialog.findViewById<View>(R.id.btnClearJournal).performClick()
        assertTrue(DiagnosticJournal.getRecentLogs().isEmpty())
        assertEquals("Chưa có sự kiện nào được ghi nhận.", content.text.toString())
    }
}
