package com.solrevik.pro.ui.dialog

import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.solrevik.pro.R
import com.solrevik.pro.core.storage.AppPrefs
import com.solrevik.pro.feature.licensing.LicenseManager
import com.solrevik.pro.ui.about.AboutActivity
import com.solrevik.pro.ui.about.idleMainUntil
import com.solrevik.pro.ui.about.startStubForApp
import com.sun.net.httpserver.HttpServer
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
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ActivationDialogTest {
    @get:Rule val tmp = TemporaryFolder()
    private lateinit var server: HttpServer
    private lateinit var dialog: ActivationDialog

    @Before
    fun openDialog() {
        server = startStubForApp(tmp.root)
        val activity = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        dialog = ActivationDialog(activity).apply { show() }
    }

    @After
    fun stopStub() = server.stop(0)

    @Test
    fun wrongKeyAndRemoteCheckAreRefusedWithTheirMessages() {
        dialog.findViewById<EditText>(R.id.etLicenseKey).setText("ACP-1234-5678-9ABC")
        val submit = dialog.findViewById<View>(R.id.btnSubmitLicenseKey)
        submit.performClick()
        idleMainUntil { submit.isEnabled }
        assertEquals("Mã bản quyền không đúng hoặc đã được kích hoạt trên thiết bị khác!", ShadowToast.getTextOfLatestToast())

        val sync = dialog.findViewById<View>(R.id.btnSyncRemoteInDialog)
        sync.performClick()
        idleMainUntil { sync.isEnabled }
        assertEquals("Thiết bị này chưa được kích hoạt trên hệ thống máy chủ.", ShadowToast.getTextOfLatestToast())
        assertFalse(AppPrefs.isLicensed)
    }

    @Test
    fun trialShowsTheCheckoutQr() {
        assertTrue(LicenseManager.isTrialActive())
        val qrContainer = dialog.findViewById<View>(R.id.layoutQrContainer)
        idleMainUntil { qrContainer.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, qrContainer.visibility)
        val qr = (dialog.findViewById<ImageView>(R.id.ivVietQrCode).drawable as BitmapDrawable).bitmap
        assertEquals(380, qr.width)
        assertEquals(Color.WHITE, qr.getPixel(0, 0))
    }
}
