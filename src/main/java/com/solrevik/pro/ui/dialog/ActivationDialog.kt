/*
 * Shows a licence activation dialog with two tabs: remote activation by device id, and manual
 * entry of an ACP- or RESCUE- key. It keeps a status pill and a checkout QR code in step with the
 * licence state. onCreate sizes the window, wires the views, and stores a closure in
 * updateUiStateFunc so the polling runnable, built before the views exist, can refresh those same
 * views later. While the dialog is showing and no activation is reported, autoPollRunnable checks
 * the server 1.5 seconds after creation and then every four seconds. onStart hides the floating
 * service, and onStop ends polling and brings the service back when it is enabled.
 */
package com.solrevik.pro.ui.dialog

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.solrevik.pro.R
import com.solrevik.pro.core.storage.AppPrefs
import com.solrevik.pro.feature.licensing.LicenseManager
import com.solrevik.pro.feature.licensing.VietQrGenerator
import com.solrevik.pro.service.floating.FloatingService
import com.solrevik.pro.ui.utils.CockpitToast
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText

/**
 * Hộp thoại kích hoạt bản quyền: kích hoạt từ xa theo mã máy (có tự kiểm tra định kỳ)
 * hoặc nhập mã kích hoạt / mã cứu hộ thủ công.
 */
class ActivationDialog(
    context: Context,
    private val onActivated: (() -> Unit)? = null
) : Dialog(context) {

    /**
     * Holds a refresh closure bound to the views found in onCreate; the poll runnable calls it
     * because it cannot reach those local views directly.
     */
    private var updateUiStateFunc: (() -> Unit)? = null

    /**
     * Async callbacks post their UI work here, because LicenseManager and the QR thread are not
     * guaranteed to call back on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Re-posts itself with a 4000 ms delay after each failed check, so at most one chain of checks
     * runs at a time. The chain ends when the dialog is hidden, activation is already detected, or
     * a check succeeds.
     */
    private val autoPollRunnable = object : Runnable {
        override fun run() {
            // Exit test runs before each network call; clearing the flag records that no poll is
            // scheduled any more.
            if (!isShowing || LicenseManager.isActivated()) {
                isPollingActive = false
                return
            }
            // Kiểm tra bản quyền từ xa bất đồng bộ để không chặn UI chính
            LicenseManager.checkRemoteEntitlementAsync(context) { ok, _ ->
                if (ok && isShowing) {
                    // On success the runnable is not rescheduled; the UI refresh, the toast and
                    // onActivated then run on the main thread in that order.
                    mainHandler.post {
                        updateUiStateFunc?.invoke()
                        CockpitToast.showSuccess(context, "Bản quyền buồng lái đã được kích hoạt từ xa thành công!")
                        onActivated?.invoke()
                    }
                } else if (isShowing && !LicenseManager.isActivated()) {
                    // Lên lịch kiểm tra lại sau 4s nếu chưa được kích hoạt
                    mainHandler.postDelayed(this, 4000L)
                }
            }
        }
    }
    /**
     * Keeps onCreate from scheduling a second chain; it is cleared by the runnable's exit path and
     * by onStop.
     */
    private var isPollingActive = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_activation)
        setCanceledOnTouchOutside(true)

        // Nền Window trong suốt để hiện góc bo của layout
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        // Resizes the window when the keyboard opens, so the key field stays visible above it.
        window?.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        // Tính toán chiều rộng động để hỗ trợ xoay ngang và xoay dọc
        val displayMetrics = context.resources.displayMetrics
        val screenWidthPx = displayMetrics.widthPixels
        val screenHeightPx = displayMetrics.heightPixels
        val density = displayMetrics.density
        val isLandscape = screenWidthPx > screenHeightPx

        // Preferred width in dp per orientation, converted to pixels and capped at 94% of the
        // screen width. Example: portrait, density 2.75, 1080 px screen gives 440 × 2.75 = 1210
        // px, capped to 1015 px. Landscape on a 2400 px screen gives 1760 px, which is under the
        // 2256 px cap.
        val preferredWidthDp = if (isLandscape) 640 else 440
        var truePixelWidth = (preferredWidthDp * density).toInt()
        val maxSafeWidth = (screenWidthPx * 0.94).toInt() // Chừa ra 3% mỗi bên màn hình
        if (truePixelWidth > maxSafeWidth) {
            truePixelWidth = maxSafeWidth
        }

        // Áp chiều rộng đã tính, chiều cao co theo nội dung
        window?.setLayout(truePixelWidth, ViewGroup.LayoutParams.WRAP_CONTENT)

        // These lookups are used without null checks. Null checks below are applied only to the
        // paste, copy, sync and top-close buttons.
        val tvStatus = findViewById<TextView>(R.id.tvActivationStatusText)
        val tvDeviceId = findViewById<TextView>(R.id.tvActivationDeviceId)
        val ivQr = findViewById<ImageView>(R.id.ivVietQrCode)
        val layoutQr = findViewById<View>(R.id.layoutQrContainer)
        val etKey = findViewById<TextInputEditText>(R.id.etLicenseKey)
        val btnPaste = findViewById<MaterialButton>(R.id.btnPasteKey)
        val btnClose = findViewById<MaterialButton>(R.id.btnCloseActivation)
        val btnTopClose = findViewById<View>(R.id.btnTopCloseDialog)
        val btnSubmit = findViewById<MaterialButton>(R.id.btnSubmitLicenseKey)

        // Nút kích hoạt từ xa và các tab
        val btnCopyId = findViewById<MaterialButton>(R.id.btnCopyDeviceIdInDialog)
        val btnSyncRemote = findViewById<MaterialButton>(R.id.btnSyncRemoteInDialog)
        val tabRemote = findViewById<MaterialButton>(R.id.tabRemoteActivation)
        val tabManual = findViewById<MaterialButton>(R.id.tabManualKey)
        val layoutTabRemote = findViewById<View>(R.id.layoutTabRemote)
        val layoutTabManual = findViewById<View>(R.id.layoutTabManual)

        // Read once and reused for the copy button, the checkout QR URL and every status refresh.
        val deviceId = LicenseManager.getDeviceId(context)
        tvDeviceId.text = deviceId

        // Cân bằng chiều cao hai tab để layout phía dưới không bị xê dịch khi chuyển tab
        fun syncTabHeights() {
            // Takes the taller pane height as the minimum for both panes. Example: 600 px and 420
            // px give both a 600 px minimum. Before the first layout pass both heights are 0, and
            // the guard leaves the panes unchanged.
            val heightRemote = layoutTabRemote.height
            val heightManual = layoutTabManual.height
            val maxH = maxOf(heightRemote, heightManual)
            if (maxH > 0) {
                layoutTabRemote.minimumHeight = maxH
                layoutTabManual.minimumHeight = maxH
            }
        }

        // Đo sau khi layout xong
        layoutTabRemote.post {
            syncTabHeights()
        }

        // Re-syncs heights before swapping visibility, so the pane about to be hidden still has
        // its measured height counted. It then swaps the highlight tint and text colour between
        // the two tab buttons.
        fun selectTab(isRemote: Boolean) {
            syncTabHeights()
            val neonActiveColor = context.getColor(R.color.neon_cyan)
            val darkTextColor = 0xFF0B0E14.toInt()
            val subtleTextColor = context.getColor(R.color.text_secondary)

            if (isRemote) {
                layoutTabRemote.visibility = View.VISIBLE
                layoutTabManual.visibility = View.GONE
                
                // Format tab Active Remote
                tabRemote.backgroundTintList = ColorStateList.valueOf(neonActiveColor)
                tabRemote.setTextColor(darkTextColor)
                
                // Format tab Inactive Manual
                tabManual.backgroundTintList = ColorStateList.valueOf(0x00000000) // Transparent
                tabManual.setTextColor(subtleTextColor)
            } else {
                layoutTabRemote.visibility = View.GONE
                layoutTabManual.visibility = View.VISIBLE
                
                // Format tab Active Manual
                tabManual.backgroundTintList = ColorStateList.valueOf(neonActiveColor)
                tabManual.setTextColor(darkTextColor)
                
                // Format tab Inactive Remote
                tabRemote.backgroundTintList = ColorStateList.valueOf(0x00000000) // Transparent
                tabRemote.setTextColor(subtleTextColor)
            }
        }

        tabRemote.setOnClickListener { selectTab(true) }
        tabManual.setOnClickListener { selectTab(false) }

        // ── LẮP ĐẶT HÀM UI ĐỒNG NHẤT
        updateUiStateFunc = {
            updateUiState(tvStatus, layoutQr, deviceId, ivQr)
        }

        // Initial status render; later renders come through updateUiStateFunc or directly from the
        // activation callbacks.
        updateUiState(tvStatus, layoutQr, deviceId, ivQr)

        // KÍCH HOẠT AUTO-POLLING NẾU CHƯA KÍCH HOẠT BẢN QUYỀN
        if (!LicenseManager.isActivated() && !isPollingActive) {
            // The first check waits 1.5 s; after that the runnable itself spaces checks 4 s apart.
            isPollingActive = true
            mainHandler.postDelayed(autoPollRunnable, 1500L)
        }

        // Tự nhận diện và tự dán mã từ bộ nhớ tạm giúp khách hàng tiết kiệm thao tác dán tay
        var hasAutoPasted = false
        // Any exception while reading the clipboard only skips auto-fill, and the dialog then
        // opens on the remote tab.
        try {
            val cb = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = cb.primaryClip
            if (clip != null && clip.itemCount > 0) {
                val text = clip.getItemAt(0).text?.toString()?.trim()?.uppercase() ?: ""
                // Text is trimmed and uppercased before the prefix test, so a lowercase acp- key
                // still matches while unrelated clipboard text is ignored.
                if (text.startsWith("ACP-") || text.startsWith("RESCUE-")) {
                    etKey.setText(text)
                    etKey.setSelection(text.length)
                    // Chuyển sang tab nhập mã thủ công ngay khi nhận diện được key để xác nhận
                    selectTab(false)
                    hasAutoPasted = true
                    CockpitToast.showSuccess(context, "Đã tự động điền mã bản quyền từ bộ nhớ tạm!")
                }
            }
        } catch (e: Exception) {
            // Bỏ qua lỗi đọc bộ nhớ tạm
        }

        // The remote tab is the default unless auto-fill already selected the manual tab.
        if (!hasAutoPasted) {
            selectTab(true)
        }

        // Nút dán bộ nhớ tạm thủ công
        if (btnPaste != null) {
            // Unlike auto-fill, this accepts any non-empty clipboard text, uppercased, with no
            // prefix check. An empty or missing clip shows a warning instead.
            btnPaste.setOnClickListener {
                val cb = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = cb.primaryClip
                if (clip != null && clip.itemCount > 0) {
                    val pasteText = clip.getItemAt(0).text?.toString()?.trim() ?: ""
                    if (pasteText.isNotEmpty()) {
                        etKey.setText(pasteText.uppercase())
                        etKey.setSelection(etKey.text?.length ?: 0)
                        CockpitToast.showSuccess(context, "Đã dán mã bản quyền thành công!")
                    } else {
                        CockpitToast.showWarning(context, "Khay nhớ tạm trống!")
                    }
                } else {
                    CockpitToast.showWarning(context, "Khay nhớ tạm trống!")
                }
            }
        }

        // ── NÚT 1: SAO CHÉP MÃ MÁY ĐỂ GỬI KÍCH HOẠT
        if (btnCopyId != null) {
            btnCopyId.setOnClickListener {
                val cb = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // Puts the device id on the clipboard as plain text labelled DeviceID.
                val clipData = ClipData.newPlainText("DeviceID", deviceId)
                cb.setPrimaryClip(clipData)
                CockpitToast.showSuccess(context, "Đã sao chép Device ID để gửi kích hoạt!")
            }
        }

        // ── NÚT 2: KIỂM TRA KÍCH HOẠT TỪ XA
        if (btnSyncRemote != null) {
            btnSyncRemote.setOnClickListener {
                // Disabled while the request runs, so repeated taps cannot start parallel checks.
                // It is re-enabled on the main thread whatever the result.
                btnSyncRemote.isEnabled = false
                btnSyncRemote.text = "Đang kiểm tra..."
                
                LicenseManager.checkRemoteEntitlementAsync(context) { success, msg ->
                    mainHandler.post {
                        btnSyncRemote.isEnabled = true
                        btnSyncRemote.text = "🔄 Kiểm Tra Từ Xa"
                        CockpitToast.show(context, msg, false)
                        if (success) {
                            // Kích hoạt thành công -> Tự động cập nhật lại UI
                            updateUiState(tvStatus, layoutQr, deviceId, ivQr)
                            onActivated?.invoke()
                        }
                    }
                }
            }
        }

        // ── KÍCH HOẠT KEY THỦ CÔNG
        val performActivation = {
            val key = etKey.text?.toString()?.trim() ?: ""
            if (key.isEmpty()) {
                // Blank or whitespace-only input is rejected here without calling LicenseManager.
                CockpitToast.showWarning(context, "Vui lòng nhập mã kích hoạt hoặc mã cứu hộ")
            } else {
                // Submit stays disabled until activateWithKeyAsync calls back. The returned
                // message is shown either way, but the UI refresh and onActivated run only on
                // success.
                btnSubmit.isEnabled = false
                btnSubmit.text = "Đang xác thực..."
                LicenseManager.activateWithKeyAsync(context, key) { success, msg ->
                    mainHandler.post {
                        btnSubmit.isEnabled = true
                        btnSubmit.text = "KÍCH HOẠT"
                        CockpitToast.show(context, msg, false)
                        if (success) {
                            updateUiState(tvStatus, layoutQr, deviceId, ivQr)
                            onActivated?.invoke()
                        }
                    }
                }
            }
        }

        // Kích hoạt bằng nút gửi hoặc phím Done trên bàn phím
        btnSubmit.setOnClickListener { performActivation() }
        // Only IME_ACTION_DONE triggers activation and marks the event handled; any other action
        // returns false and falls through to default handling.
        etKey.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == android.view.inputmethod.EditorInfo.IME_ACTION_DONE) {
                performActivation()
                true
            } else {
                false
            }
        }

        btnClose.setOnClickListener { dismiss() }
        if (btnTopClose != null) {
            btnTopClose.setOnClickListener { dismiss() }
        }
    }

    /**
     * Picks one of four states in this order: licensed, active trial, bypass flag, expired. Only
     * the trial and expired states build the QR code; the other two hide its container. When
     * layoutQr is null, its visibility changes are skipped.
     */
    private fun updateUiState(tvStatus: TextView, layoutQr: View?, deviceId: String, ivQr: ImageView) {
        if (AppPrefs.isLicensed) {
            val plan = LicenseManager.getLicensePlan()
            tvStatus.text = "Đã kích hoạt bản quyền [$plan]"
            tvStatus.setTextColor(0xFF10B981.toInt())
            tvStatus.setBackgroundResource(R.drawable.bg_tesla_ready_pill)
            layoutQr?.visibility = View.GONE
        } else if (LicenseManager.isTrialActive()) {
            // The trial state shows the remaining days and still builds the checkout QR code.
            val daysLeft = LicenseManager.getTrialDaysRemaining()
            tvStatus.text = "Đang Dùng Thử Miễn Phí (Còn $daysLeft ngày)"
            tvStatus.setTextColor(0xFF00F5FF.toInt())
            tvStatus.setBackgroundResource(R.drawable.bg_tesla_trial_pill)
            // A blank custom server URL falls back to a fixed default host. The device id is
            // appended as the device_id query parameter of /checkout.
            var serverHost = AppPrefs.getCustomServerUrl()
            if (serverHost.isBlank()) serverHost = "https://license-portal.example"
            val targetUrl = "$serverHost/checkout?device_id=$deviceId"
            // The bitmap is generated at size 380 on a new thread and applied through mainHandler.
            // If generation returns null, the QR container keeps its current visibility.
            Thread {
                val bitmap = VietQrGenerator.generateQrBitmap(targetUrl, 380)
                if (bitmap != null) {
                    mainHandler.post {
                        ivQr.setImageBitmap(bitmap)
                        layoutQr?.visibility = View.VISIBLE
                    }
                }
            }.start()
        } else if (AppPrefs.isBypassLicense) {
            // Shows the same pill as a real licence, but with a fixed PRO label instead of the
            // stored plan.
            tvStatus.text = "Đã kích hoạt bản quyền [PRO]"
            tvStatus.setTextColor(0xFF10B981.toInt())
            tvStatus.setBackgroundResource(R.drawable.bg_tesla_ready_pill)
            layoutQr?.visibility = View.GONE
        } else {
            tvStatus.text = "Đã hết hạn dùng thử (Chưa kích hoạt)"
            tvStatus.setTextColor(0xFFF59E0B.toInt())
            tvStatus.setBackgroundResource(R.drawable.bg_tesla_amber_pill)
            // Same checkout URL and background QR generation as the trial branch, paired with the
            // expired-state pill.
            var serverHost = AppPrefs.getCustomServerUrl()
            if (serverHost.isBlank()) serverHost = "https://license-portal.example"
            val targetUrl = "$serverHost/checkout?device_id=$deviceId"
            Thread {
                val bitmap = VietQrGenerator.generateQrBitmap(targetUrl, 380)
                if (bitmap != null) {
                    mainHandler.post {
                        ivQr.setImageBitmap(bitmap)
                        layoutQr?.visibility = View.VISIBLE
                    }
                }
            }.start()
        }
    }

    override fun onStart() {
        super.onStart()
        // Hides the floating overlay while the dialog is on screen.
        FloatingService.hideTemporary(context)
    }

    override fun onStop() {
        super.onStop()
        // Stops the poll chain by clearing the flag and removing any pending runnable from the
        // handler.
        isPollingActive = false
        mainHandler.removeCallbacks(autoPollRunnable)
        // The floating overlay is restored only when its setting is enabled.
        if (AppPrefs.isFloatingEnabled()) {
            FloatingService.showTemporary(context)
        }
    }
}
