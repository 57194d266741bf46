/*
 * The About screen shows the build version, this device's identifier and the license status, and
 * offers actions to copy the identifier, re-check the license remotely, open activation, save a
 * custom server address and view the diagnostic journal. onCreate wires every control, and
 * refreshLicenseUi is the one place that repaints the status pill. It runs at start, after a
 * successful remote check and when the activation dialog calls back. Remote-check callbacks switch
 * to the UI thread through runOnUiThread before touching any view.
 */
package com.solrevik.pro.ui.about

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.solrevik.pro.R
import com.solrevik.pro.core.logger.DiagnosticJournal
import com.solrevik.pro.core.storage.AppPrefs
import com.solrevik.pro.databinding.ActivityAboutBinding
import com.solrevik.pro.databinding.DialogDiagnosticsJournalBinding
import com.solrevik.pro.feature.licensing.LicenseManager
import com.solrevik.pro.ui.dialog.ActivationDialog
import com.solrevik.pro.ui.utils.CockpitToast

class AboutActivity : AppCompatActivity() {
    /**
     * Assigned first thing in onCreate, before any listener can fire; reading it earlier would
     * throw.
     */
    private lateinit var binding: ActivityAboutBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAboutBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Setup Toolbar back navigator
        binding.aboutToolbar.setNavigationOnClickListener { finish() }

        // Version label
        binding.tvAboutVersion.text = "Phiên bản: 1.0.17 (Build 117)"

        // Setup Device Info
        val devId = LicenseManager.getDeviceId(this)
        // The identifier is read once here, and the copy button later copies this same captured
        // value.
        binding.tvAboutDeviceId.text = devId

        // License Status Initialization
        refreshLicenseUi()

        // Trigger background server sync if local license is not activated
        if (!LicenseManager.isActivated()) {
            // This silent check runs only while the license is not activated; a failed result and
            // its message are ignored, so the screen stays as drawn.
            LicenseManager.checkRemoteEntitlementAsync(this) { success, _ ->
                if (success) {
                    runOnUiThread {
                        refreshLicenseUi()
                    }
                }
            }
        }

        // Copy ID click handler
        binding.btnCopyDeviceId.setOnClickListener {
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("DeviceID", devId)
            clipboard.setPrimaryClip(clip)
            CockpitToast.showSuccess(this, "Đã sao chép Device ID để gửi kích hoạt!")
        }

        // Check License Remote handler
        binding.btnSyncRemoteInAbout.setOnClickListener {
            // Disabling the button blocks overlapping checks until the callback re-enables it,
            // which happens for both success and failure.
            binding.btnSyncRemoteInAbout.isEnabled = false
            binding.btnSyncRemoteInAbout.text = "Đang kiểm..."
            LicenseManager.checkRemoteEntitlementAsync(this) { success, msg ->
                runOnUiThread {
                    binding.btnSyncRemoteInAbout.isEnabled = true
                    binding.btnSyncRemoteInAbout.text = "🔄 Kiểm Tra"
                    // The server's message is shown in both outcomes, but the pill is repainted
                    // only on success.
                    CockpitToast.show(this, msg, true)
                    if (success) refreshLicenseUi()
                }
            }
        }

        // Activation Dialog Handler
        binding.btnOpenActivation.setOnClickListener {
            // The lambda passed to ActivationDialog repaints the pill whenever the dialog invokes
            // it.
            val dialog = ActivationDialog(this) {
                refreshLicenseUi()
            }
            dialog.show()
        }

        // Clicking status text opens activation dialog
        binding.tvLicenseStatus.setOnClickListener {
            // Tapping the status text reuses the activation button's handler, so both open the
            // same dialog.
            binding.btnOpenActivation.performClick()
        }

        // Custom Server URL handler
        binding.etCustomServerUrl.setText(AppPrefs.getCustomServerUrl())
        binding.btnSaveCustomServer.setOnClickListener {
            // Null text becomes an empty string and whitespace is trimmed. Blank input is ignored
            // with no toast, so the stored address cannot be cleared from here.
            val newUrl = binding.etCustomServerUrl.text?.toString()?.trim() ?: ""
            if (newUrl.isNotEmpty()) {
                AppPrefs.setCustomServerUrl(newUrl)
                CockpitToast.showSuccess(this, "Đã lưu địa chỉ Server mới!")
            }
        }

        // View diagnostic logs
        binding.btnViewLogs.setOnClickListener {
            showDiagnosticsDialog()
        }
    }

    /**
     * Both branches set text, colour and background together, so the pill never mixes the two
     * states.
     */
    private fun refreshLicenseUi() {
        if (LicenseManager.isActivated()) {
            val plan = LicenseManager.getLicensePlan()
            binding.tvLicenseStatus.text = "Đã kích hoạt [$plan]"
            binding.tvLicenseStatus.setTextColor(getColor(R.color.neon_green))
            binding.tvLicenseStatus.setBackgroundResource(R.drawable.bg_tesla_ready_pill)
        } else {
            binding.tvLicenseStatus.text = "Chưa kích hoạt"
            binding.tvLicenseStatus.setTextColor(getColor(R.color.neon_amber))
            binding.tvLicenseStatus.setBackgroundResource(R.drawable.bg_tesla_amber_pill)
        }
    }

    private fun showDiagnosticsDialog() {
        val dialog = Dialog(this)
        val dialogBinding = DialogDiagnosticsJournalBinding.inflate(layoutInflater)
        dialog.setContentView(dialogBinding.root)

        // Make the dialog window background transparent
        dialog.window?.setBackgroundDrawable(ColorDrawable(0))

        // Responsive sizing
        val metrics = resources.displayMetrics
        val screenWidth = metrics.widthPixels
        // Converts 560 dp to pixels. At density 2.0 the cap is 1120 px: a 1080 px screen gets 1080
        // × 0.92 = 993 px, while a 1440 px screen gets the 1120 px cap.
        val maxWidth = (560 * metrics.density).toInt()
        val width = if (screenWidth > maxWidth) maxWidth else (screenWidth * 0.92).toInt()
        dialog.window?.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)

        // Load logs helper
        fun refreshLogs() {
            // Rereads the journal on every call, so the text is current both when the dialog opens
            // and after a clear.
            val logs = DiagnosticJournal.getRecentLogs()
            dialogBinding.tvDiagnosticLogContent.text = if (logs.isEmpty()) {
                "Chưa có sự kiện nào được ghi nhận."
            } else {
                logs.joinToString("\n\n")
            }
        }
        refreshLogs()

        // Sao chép Nhật ký
        dialogBinding.btnCopyJournal.setOnClickListener {
            val logs = DiagnosticJournal.getRecentLogs()
            // Reads the journal again at click time. An empty journal copies an empty string, not
            // the placeholder text.
            val textToCopy = logs.joinToString("\n\n")
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("DiagnosticJournal", textToCopy)
            clipboard.setPrimaryClip(clip)
            CockpitToast.showSuccess(this, "Đã sao chép toàn bộ nhật ký")
        }

        // Xóa sạch Nhật ký
        dialogBinding.btnClearJournal.setOnClickListener {
            DiagnosticJournal.clear()
            // Refreshing right after clearing swaps the view to the placeholder message.
            refreshLogs()
            CockpitToast.showSuccess(this, "Đã xóa sạch nhật ký")
        }

        // Đóng
        dialogBinding.btnCloseJournal.setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
    }
}
