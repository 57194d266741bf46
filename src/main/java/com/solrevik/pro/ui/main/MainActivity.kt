/*
 * Main settings screen. onCreate attaches a handler to every control, and each onResume reads the
 * saved state back into the views, so changes made in system settings, dialogs or the overlay show
 * up when the screen returns. A handler first writes AppPrefs, FloatingButtonStore or
 * SmartGreetingConfig and only then calls into FloatingService. The shared isRefreshing flag, set
 * by setSilently, keeps switch updates made by code from re-running those handlers. The phone
 * download and the update check run on plain threads and come back through runOnUiThread. The
 * status HUD follows PlaybackContextTracker between onStart and onStop.
 */
package com.solrevik.pro.ui.main

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.provider.Settings
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.materialswitch.MaterialSwitch
import com.solrevik.pro.R
import com.solrevik.pro.core.config.AppConfig
import com.solrevik.pro.core.logger.DiagnosticJournal
import com.solrevik.pro.core.model.CustomerMusicFile
import com.solrevik.pro.core.model.FloatingButtonConfig
import com.solrevik.pro.core.storage.AppPrefs
import com.solrevik.pro.core.storage.ButtonPositionStore
import com.solrevik.pro.core.storage.FloatingButtonStore
import com.solrevik.pro.databinding.ActivityMainBinding
import com.solrevik.pro.databinding.ItemFloatingButtonConfigBinding
import com.solrevik.pro.feature.licensing.LicenseManager
import com.solrevik.pro.feature.music.CustomerMusicApiClient
import com.solrevik.pro.feature.music.CustomerMusicRepository
import com.solrevik.pro.feature.music.MusicAutoAssigner
import com.solrevik.pro.feature.music.UsbMusicScanner
import com.solrevik.pro.feature.smart_greeting.SmartGreetingConfig
import com.solrevik.pro.feature.smart_greeting.SteeringWheelKeyManager
import com.solrevik.pro.media.PlaybackContextTracker
import com.solrevik.pro.service.floating.FloatingService
import com.solrevik.pro.ui.about.AboutActivity
import com.solrevik.pro.ui.dialog.ActivationDialog
import com.solrevik.pro.ui.dialog.AudioPickerBottomSheet
import com.solrevik.pro.ui.dialog.ButtonEditDialog
import com.solrevik.pro.ui.dialog.SmartGreetingDialog
import com.solrevik.pro.ui.utils.CockpitToast
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/**
 * Màn hình chính: bật/tắt nút nổi, cấu hình từng nút, nguồn nhạc, lời chào khởi động,
 * lời chào thông minh, bản quyền, cập nhật và bảng trạng thái buồng lái.
 */
class MainActivity : AppCompatActivity(), PlaybackContextTracker.PlaybackListener {

    /**
     * Assigned in onCreate before any setup call. Every handler and refresh method reads views
     * through it.
     */
    private lateinit var binding: ActivityMainBinding
    private lateinit var steeringWheelKeyManager: SteeringWheelKeyManager
    /**
     * Built with the activity and starts with an empty list, so refreshHud can call labelOf before
     * the store's first value arrives; it then falls back to the raw id.
     */
    private val buttonAdapter = ButtonConfigAdapter()

    // Đặt trạng thái công tắc từ dữ liệu lưu trữ mà không kích hoạt listener
    private var isRefreshing = false

    /**
     * Registered as a field initializer, because result launchers must be registered before the
     * activity is started. A null uri, for example after the user cancels the picker, is ignored.
     */
    private val pickAudioLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) importPickedAudio(uri)
    }

    /**
     * Settings are reloaded only when the permission is granted. A denial only shows a warning and
     * does not ask again here.
     */
    private val recordAudioLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        DiagnosticJournal.log("MainActivity", "Quyền RECORD_AUDIO: ${if (granted) "đã cấp" else "bị từ chối"}")
        if (granted) FloatingService.reloadSettings(this)
        else CockpitToast.showWarning(this, "Chưa có quyền micro, lệnh giọng nói sẽ không hoạt động")
    }

    /**
     * Each setup method only attaches handlers. The switches get their saved values later, in
     * onResume through refreshStates, and are set silently so none of these handlers fire.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        DiagnosticJournal.log("MainActivity", "Mở màn hình chính")

        steeringWheelKeyManager = SteeringWheelKeyManager(this)

        setupOverlaySection()
        setupButtonList()
        setupMusicSource()
        setupStartupGreeting()
        setupSmartGreeting()
        setupLicenseAndSystem()

        // Asks for the microphone at launch only if the saved greeting config has the voice
        // trigger on. The helper skips the request when the permission is already held.
        if (SmartGreetingConfig.load(this).isVoiceTriggerEnabled) requestRecordAudioIfNeeded()
    }

    override fun onStart() {
        super.onStart()
        // Registration here is paired with the unregister in onStop. refreshHud runs right away
        // because playback may have started or stopped while the screen was not visible.
        PlaybackContextTracker.registerListener(this)
        refreshHud()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, so an overlay permission granted in system Settings
        // is picked up here.
        refreshStates()
    }

    override fun onStop() {
        PlaybackContextTracker.unregisterListener(this)
        super.onStop()
    }

    // Phím media (vô-lăng) khi màn hình này đang ở phía trước
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // Keys that the steering wheel manager handles are consumed. Any other key goes to the
        // default handling.
        if (steeringWheelKeyManager.handleKeyEvent(keyCode, event)) return true
        return super.onKeyUp(keyCode, event)
    }

    /**
     * Both playback callbacks ignore their argument and redraw from the tracker's current id.
     */
    override fun onPlaybackStarted(activeButtonId: String) = refreshHud()

    override fun onPlaybackStopped(stoppedButtonId: String?) = refreshHud()

    // ── NÚT NỔI & QUYỀN OVERLAY
    private fun setupOverlaySection() {
        // Turning on needs the overlay permission. Without it the switch is put back to off
        // silently, so this handler does not run again, and the permission alert card is shown.
        // Turning off saves false before the service is stopped.
        binding.switchFloatingService.onToggle { isChecked ->
            if (isChecked) {
                if (!Settings.canDrawOverlays(this)) {
                    CockpitToast.showWarning(this, getString(R.string.toast_overlay_permission_required))
                    setSilently(binding.switchFloatingService, false)
                    binding.cardOverlayPermissionAlert.visibility = View.VISIBLE
                    return@onToggle
                }
                FloatingService.start(this)
                CockpitToast.showSuccess(this, "Đã bật nút nổi")
            } else {
                AppPrefs.setFloatingEnabled(false)
                FloatingService.stop(this)
                CockpitToast.show(this, "Đã tắt nút nổi")
            }
            // Passes the new switch state directly instead of letting refreshDiagnostics read
            // AppPrefs.isFloatingEnabled(). The on branch above does not write that preference
            // itself.
            refreshDiagnostics(isChecked)
        }
        binding.btnGrantOverlayPermission.setOnClickListener {
            // Opens the system overlay permission page for this package. The result is read in
            // refreshStates when the screen resumes.
            startActivity(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:$packageName")))
        }
    }

    // ── DANH SÁCH NÚT NỔI
    private fun setupButtonList() {
        binding.rvFloatingButtons.adapter = buttonAdapter
        // Danh sách luôn theo kho lưu trữ (kể cả khi nút bị kéo vào thùng rác trên overlay)
        FloatingButtonStore.buttons.observe(this, MainActivityObserver { value ->
            @Suppress("UNCHECKED_CAST")
            buttonAdapter.submit(value as? List<FloatingButtonConfig> ?: emptyList())
        })

        // Saves the default buttons, clears every saved position, and only then calls reload, so
        // the reload sees the reset store.
        binding.btnResetButtonsDefault.setOnClickListener {
            FloatingButtonStore.saveButtons(FloatingButtonConfig.createDefaultButtons())
            ButtonPositionStore.clearAll()
            FloatingService.reload(this)
            CockpitToast.showSuccess(this, "Đã khôi phục bộ nút mặc định")
        }

        binding.btnAnimStyleNeon.setOnClickListener { applyDialStyle(AppPrefs.DIAL_STYLE_NEON) }
        binding.btnAnimStyleRadar.setOnClickListener { applyDialStyle(AppPrefs.DIAL_STYLE_RADAR) }
    }

    /**
     * Rewrites the whole stored list, replacing only the entry whose id matches. With an unknown
     * id the list is saved unchanged and reload still runs.
     */
    private fun saveButton(buttonId: String, change: (FloatingButtonConfig) -> FloatingButtonConfig) {
        val updated = FloatingButtonStore.loadButtons().map { if (it.id == buttonId) change(it) else it }
        FloatingButtonStore.saveButtons(updated)
        FloatingService.reload(this)
    }

    /**
     * Saves the style first, then notifies the service and redraws the two style buttons.
     */
    private fun applyDialStyle(style: String) {
        AppPrefs.setDialAnimationStyle(style)
        FloatingService.updateAnimationStyle(this)
        refreshDialStyle()
        CockpitToast.show(this, if (style == AppPrefs.DIAL_STYLE_NEON) "Hiệu ứng: Viền neon" else "Hiệu ứng: Radar")
    }

    // ── NGUỒN NHẠC
    private fun setupMusicSource() {
        // The scan runs synchronously in the click handler. The toast counts every file the scan
        // found, not only the files that were assigned.
        binding.btnScanUsb.setOnClickListener {
            val files = UsbMusicScanner(this).scanUsbAndStorage()
            MusicAutoAssigner.autoAssignFiles(files)
            FloatingService.reload(this)
            refreshBootAudio()
            CockpitToast.showSuccess(this, "Đã quét: tìm thấy ${files.size} file nhạc")
        }

        binding.btnPickLocalMusic.setOnClickListener { pickAudioLauncher.launch("audio/*") }

        binding.btnDownloadByPhone.setOnClickListener {
            // The number is trimmed. An empty value shows a field error and sends no request.
            val phone = binding.etPhoneNumber.text?.toString()?.trim().orEmpty()
            if (phone.isEmpty()) {
                binding.tilPhoneNumber.error = "Vui lòng nhập số điện thoại"
                return@setOnClickListener
            }
            binding.tilPhoneNumber.error = null
            // Stays disabled until the worker posts back to the UI thread, which blocks a second
            // download from starting in parallel.
            binding.btnDownloadByPhone.isEnabled = false
            CockpitToast.show(this, "Đang tìm nhạc cho số $phone...")
            Thread { downloadMusicByPhone(phone) }.start()
        }
    }

    // Chạy trên luồng nền: tìm, tải từng file về file tạm rồi lưu vào customer_music
    private fun downloadMusicByPhone(phone: String) {
        // Each file goes to its own temp file in cacheDir. A failed download deletes its temp
        // file. A file whose save returns null is left out of savedFiles.
        val apiClient = CustomerMusicApiClient()
        val repository = CustomerMusicRepository(this)
        val musicPackage = apiClient.searchMusicByPhone(phone)
        val savedFiles = mutableListOf<File>()
        musicPackage?.files?.forEach { fileInfo ->
            val tempFile = File.createTempFile("download_", ".tmp", cacheDir)
            if (apiClient.downloadFile(fileInfo.downloadUrl, tempFile)) {
                repository.saveDownloadedFile(fileInfo, tempFile)?.let { savedFiles.add(it) }
            } else {
                tempFile.delete()
            }
        }
        runOnUiThread {
            binding.btnDownloadByPhone.isEnabled = true
            // Order matters. A null package means not found or a server error, an empty file list
            // means nothing is stored for that number, no saved files means every download failed,
            // and otherwise it succeeded. Example: 3 files listed and 2 saved shows "2/3".
            when {
                musicPackage == null ->
                    CockpitToast.showWarning(this, "Không tìm thấy nhạc cho số $phone hoặc máy chủ lỗi")
                musicPackage.files.isEmpty() ->
                    CockpitToast.showWarning(this, "Số $phone chưa có file nhạc nào")
                savedFiles.isEmpty() ->
                    CockpitToast.showWarning(this, "Tải nhạc thất bại, vui lòng thử lại")
                else -> {
                    MusicAutoAssigner.autoAssignFiles(savedFiles)
                    FloatingService.reload(this)
                    refreshBootAudio()
                    // Uses the customer name when it is present and not blank; otherwise it uses
                    // the typed phone number.
                    val owner = musicPackage.customerName?.takeIf { it.isNotBlank() } ?: phone
                    CockpitToast.showSuccess(this, "Đã tải ${savedFiles.size}/${musicPackage.files.size} file nhạc của $owner")
                }
            }
        }
    }

    private fun importPickedAudio(uri: Uri) {
        // Tries the provider's display name, then the uri's last path segment, then the literal
        // "audio.mp3".
        val displayName = queryDisplayName(uri) ?: uri.lastPathSegment ?: "audio.mp3"
        val mimeType = contentResolver.getType(uri)
        // A file is rejected only when the name lacks .mp3 and the MIME type is not audio/mpeg.
        // Example: "track" typed audio/mpeg passes and is saved as "track.mp3".
        if (!displayName.endsWith(".mp3", ignoreCase = true) && mimeType != "audio/mpeg") {
            DiagnosticJournal.log("MainActivity", "Từ chối file không phải MP3: $displayName ($mimeType)")
            CockpitToast.showWarning(this, getString(R.string.toast_incompatible_audio))
            CockpitToast.show(this, getString(R.string.toast_reselect_mp3))
            return
        }
        val fileName = if (displayName.endsWith(".mp3", ignoreCase = true)) displayName else "$displayName.mp3"
        try {
            // Copies into a temp file first, with both streams closed by use. A provider that
            // returns no stream throws IOException, which the catch below turns into a warning.
            val tempFile = File.createTempFile("picked_", ".tmp", cacheDir)
            val input = contentResolver.openInputStream(uri) ?: throw IOException("Không mở được $uri")
            input.use { source -> tempFile.outputStream().use { source.copyTo(it) } }
            // The picked content is wrapped as a CustomerMusicFile, with the uri string passed as
            // its second argument.
            val saved = CustomerMusicRepository(this).saveDownloadedFile(CustomerMusicFile(fileName, uri.toString()), tempFile)
            if (saved == null) {
                CockpitToast.showWarning(this, "Không thể chép file nhạc")
                return
            }
            MusicAutoAssigner.autoAssignFiles(listOf(saved))
            FloatingService.reload(this)
            refreshBootAudio()
            CockpitToast.showSuccess(this, "Đã thêm ${saved.name}")
        } catch (e: Exception) {
            DiagnosticJournal.log("MainActivity", "Lỗi chép file nhạc: ${e.message}")
            CockpitToast.showWarning(this, "Không thể chép file nhạc")
        }
    }

    /**
     * Returns null when the query fails, when no cursor comes back, or when the cursor has no
     * rows, so the caller moves on to its fallbacks.
     */
    private fun queryDisplayName(uri: Uri): String? = try {
        contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) cursor.getString(0) else null
        }
    } catch (e: Exception) {
        null
    }

    // ── LỜI CHÀO KHỞI ĐỘNG
    private fun setupStartupGreeting() {
        binding.btnChangeBootAudio.setOnClickListener {
            // The picker lists a fresh scan. The chosen file is saved as an absolute path.
            val audioList = UsbMusicScanner(this).scanUsbAndStorage()
            AudioPickerBottomSheet("Chọn nhạc khởi động", audioList) { file ->
                AppPrefs.setBootAudioPath(file.absolutePath)
                refreshBootAudio()
                CockpitToast.showSuccess(this, "Nhạc khởi động: ${file.name}")
            }.show(supportFragmentManager, "BootAudioPicker")
        }

        binding.btnTestBootAudio.setOnClickListener {
            // Sends the same startup action with EXTRA_SKIP_DELAY set to true, as the launcher
            // activity does for forwarded requests.
            val intent = Intent(this, FloatingService::class.java).apply {
                action = FloatingService.ACTION_PLAY_STARTUP_AUDIO
                putExtra(FloatingService.EXTRA_SKIP_DELAY, true)
            }
            ContextCompat.startForegroundService(this, intent)
        }

        // Only saved here. Nothing else reads the switch.
        binding.switchAutoBoot.onToggle { AppPrefs.setAutoBootEnabled(it) }
    }

    // ── LỜI CHÀO THÔNG MINH
    private fun setupSmartGreeting() {
        binding.btnConfigureSmartGreeting.setOnClickListener {
            // After the dialog saves, the summary is refreshed, and the microphone is requested if
            // the voice trigger is now on.
            SmartGreetingDialog(this) { config ->
                refreshSmartGreeting()
                if (config.isVoiceTriggerEnabled) requestRecordAudioIfNeeded()
            }.show()
        }

        // Bật khi có ít nhất một kích hoạt; tắt = tắt cả ba; bật lại = bật nút vô-lăng (mặc định)
        binding.switchSmartGreetingMaster.onToggle { isChecked ->
            val config = SmartGreetingConfig.load(this)
            // On enables only the steering wheel trigger and keeps the other two as they were. Off
            // clears all three. refreshSmartGreeting then sets the switch again, on if any trigger
            // is enabled.
            val updated = if (isChecked) {
                config.copy(isSteeringWheelEnabled = true)
            } else {
                config.copy(isVoiceTriggerEnabled = false, isCanbusDoorEnabled = false, isSteeringWheelEnabled = false)
            }
            SmartGreetingConfig.save(this, updated)
            FloatingService.reloadSettings(this)
            refreshSmartGreeting()
        }

        binding.btnTestGreetingAudio.setOnClickListener {
            // Runs the WELCOME command through the key manager, the same path a steering wheel key
            // takes.
            steeringWheelKeyManager.handleCommand(SteeringWheelKeyManager.Command.WELCOME)
        }

        binding.switchAudioFocusDucking.onToggle {
            AppPrefs.setAudioFocusDuckingEnabled(it)
            refreshDiagnostics()
        }
    }

    private fun requestRecordAudioIfNeeded() {
        // Launches the request only when the permission is not already granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            recordAudioLauncher.launch(Manifest.permission.RECORD_AUDIO)
        }
    }

    // ── BẢN QUYỀN, GIỚI THIỆU, CẬP NHẬT, TỰ KHỞI ĐỘNG
    private fun setupLicenseAndSystem() {
        binding.btnBannerActivate.setOnClickListener {
            // Once the dialog finishes, refreshStates hides the unlicensed banner if activation
            // succeeded.
            ActivationDialog(this) { refreshStates() }.show()
        }
        binding.btnOpenAbout.setOnClickListener {
            startActivity(Intent(this, AboutActivity::class.java))
        }
        binding.btnOemAutoStart.setOnClickListener {
            startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:$packageName")))
        }
        binding.btnCheckOtaUpdate.setOnClickListener {
            // Disabled while the check runs. Both the success branch and the catch enable it
            // again.
            binding.btnCheckOtaUpdate.isEnabled = false
            CockpitToast.show(this, "Đang kiểm tra cập nhật...")
            Thread { checkForUpdate() }.start()
        }
    }

    // Chạy trên luồng nền: đọc JSON phiên bản trên máy chủ và so với bản đang cài
    private fun checkForUpdate() {
        try {
            val url = AppPrefs.serverUrlFor(AppConfig.DEFAULT_UPDATE_URL)
            DiagnosticJournal.log("MainActivity", "Kiểm tra cập nhật tại: $url")
            // A new client is built for each check, with 15 second connect and read timeouts.
            val client = OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build()
            // A non-2xx status or a missing body throws IOException, which the catch below
            // handles. use closes the response.
            val json = client.newCall(Request.Builder().url(url).get().build()).execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
                JSONObject(response.body?.string() ?: throw IOException("Phản hồi rỗng"))
            }
            // versionCode is required: getLong throws when it is missing. The other two fields
            // become empty strings when absent. Only a strictly newer code opens the link; for
            // example, server 12 against installed 11 opens it, and 11 against 11 reports up to
            // date.
            val latestCode = json.getLong("versionCode")
            val latestName = json.optString("versionName")
            val downloadUrl = json.optString("downloadUrl")
            val installedCode = packageManager.getPackageInfo(packageName, 0).longVersionCode
            runOnUiThread {
                binding.btnCheckOtaUpdate.isEnabled = true
                if (latestCode > installedCode) {
                    CockpitToast.show(this, "Có phiên bản mới $latestName, đang mở liên kết tải...", true)
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)))
                } else {
                    CockpitToast.showSuccess(this, "Ứng dụng đã là phiên bản mới nhất")
                }
            }
        } catch (e: Exception) {
            // Any failure, network or JSON, is logged and shown with its message.
            DiagnosticJournal.log("MainActivity", "Lỗi kiểm tra cập nhật: ${e.message}")
            runOnUiThread {
                binding.btnCheckOtaUpdate.isEnabled = true
                CockpitToast.showWarning(this, "Không kiểm tra được cập nhật: ${e.message}")
            }
        }
    }

    // ── LÀM MỚI TRẠNG THÁI
    private fun refreshStates() {
        // The floating switch shows on only when the preference is on and the overlay permission
        // is held. The alert card is visible whenever the permission is missing.
        val canDraw = Settings.canDrawOverlays(this)
        setSilently(binding.switchFloatingService, AppPrefs.isFloatingEnabled() && canDraw)
        binding.cardOverlayPermissionAlert.visibility = if (canDraw) View.GONE else View.VISIBLE
        setSilently(binding.switchAutoBoot, AppPrefs.isAutoBootEnabled())
        setSilently(binding.switchAudioFocusDucking, AppPrefs.isAudioFocusDuckingEnabled())
        binding.cardUnlicensedBanner.visibility = if (LicenseManager.isActivated()) View.GONE else View.VISIBLE
        refreshBootAudio()
        refreshSmartGreeting()
        refreshDialStyle()
        refreshDiagnostics()
        refreshHud()
    }

    private fun refreshBootAudio() {
        // Shows just the file name of the saved path. When no path is saved it shows the default
        // file name.
        binding.tvCurrentBootAudio.text = AppPrefs.getBootAudioPath()?.let { File(it).name }
            ?: "Mặc định: ${AppConfig.DEFAULT_BOOT_AUDIO_FILENAME}"
    }

    private fun refreshSmartGreeting() {
        val config = SmartGreetingConfig.load(this)
        // Collects the labels of the enabled triggers. The master switch is on when at least one
        // is enabled, and the subtitle joins them with commas.
        val triggers = listOfNotNull(
            "Giọng nói".takeIf { config.isVoiceTriggerEnabled },
            "Cửa xe CAN-bus".takeIf { config.isCanbusDoorEnabled },
            "Nút vô lăng".takeIf { config.isSteeringWheelEnabled }
        )
        setSilently(binding.switchSmartGreetingMaster, triggers.isNotEmpty())
        binding.tvSmartGreetingSub.text = if (triggers.isEmpty()) "Đã tắt mọi kích hoạt" else "Đang bật: ${triggers.joinToString(", ")}"
        binding.tvDiagSteering.text = "Vô lăng: ${if (config.isSteeringWheelEnabled) "BẬT" else "TẮT"}"
    }

    private fun refreshDialStyle() {
        // The selected style is drawn at full opacity and the other at half. Any value other than
        // NEON counts as radar.
        val isNeon = AppPrefs.getDialAnimationStyle() == AppPrefs.DIAL_STYLE_NEON
        binding.btnAnimStyleNeon.alpha = if (isNeon) 1f else 0.5f
        binding.btnAnimStyleRadar.alpha = if (isNeon) 0.5f else 1f
    }

    /**
     * Ready requires both the overlay setting and the overlay permission.
     */
    private fun refreshDiagnostics(overlayOn: Boolean = AppPrefs.isFloatingEnabled()) {
        val ducking = AppPrefs.isAudioFocusDuckingEnabled()
        binding.tvDiagDucking.text = "Giảm âm: ${if (ducking) "BẬT" else "TẮT"}"
        binding.vHudDuckingDot.visibility = if (ducking) View.VISIBLE else View.INVISIBLE
        binding.vDiagDuckingPulseDot.visibility = if (ducking) View.VISIBLE else View.INVISIBLE
        binding.tvDiagOffline.text = LicenseManager.getLicensePlan()
        val ready = overlayOn && Settings.canDrawOverlays(this)
        binding.tvSystemReadyBadge.text = if (ready) "SẴN SÀNG" else "CHƯA SẴN SÀNG"
        binding.vSystemReadyPulseDot.visibility = if (ready) View.VISIBLE else View.INVISIBLE
        binding.tvVehiclePower.text = "Nút nổi: ${if (ready) "BẬT" else "TẮT"}"
    }

    private fun refreshHud() {
        // The label comes from the adapter's list and falls back to the raw id. With no id the HUD
        // shows idle, and the waves become INVISIBLE, so they keep their space in the layout.
        val playingId = PlaybackContextTracker.currentlyPlayingButtonId
        val label = buttonAdapter.labelOf(playingId) ?: playingId
        binding.tvHudStatusText.text = if (playingId == null) "Đang chờ — chưa phát âm thanh" else "Đang phát: $label"
        val waveVisibility = if (playingId == null) View.INVISIBLE else View.VISIBLE
        listOf(binding.vWave1, binding.vWave2, binding.vWave3, binding.vWave4).forEach { it.visibility = waveVisibility }
    }

    private fun MaterialSwitch.onToggle(block: (Boolean) -> Unit) {
        // Events that arrive while isRefreshing is set are dropped.
        setOnCheckedChangeListener { _, isChecked -> if (!isRefreshing) block(isChecked) }
    }

    /**
     * Setting isChecked calls the listener synchronously, and only when the value changes, so the
     * flag covers the whole callback.
     */
    private fun setSilently(view: MaterialSwitch, checked: Boolean) {
        isRefreshing = true
        view.isChecked = checked
        isRefreshing = false
    }

    /**
     * An inner class, so the bound rows can call saveButton and reach the activity as a context.
     */
    private inner class ButtonConfigAdapter : RecyclerView.Adapter<ButtonConfigAdapter.Holder>() {
        private var items: List<FloatingButtonConfig> = emptyList()

        inner class Holder(val item: ItemFloatingButtonConfigBinding) : RecyclerView.ViewHolder(item.root)

        fun submit(buttons: List<FloatingButtonConfig>) {
            items = buttons
            // Every submit redraws all rows.
            notifyDataSetChanged()
        }

        /**
         * Returns null for a null id or for an id that is not in the list.
         */
        fun labelOf(buttonId: String?): String? = items.firstOrNull { it.id == buttonId }?.label

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(ItemFloatingButtonConfigBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val config = items[position]
            val item = holder.item
            item.tvItemButtonLabel.text = config.label
            // Example: sizeDp 56 with alpha 0.85 shows "56 dp · 85%".
            item.tvItemSubLabel.text = "${config.sizeDp} dp · ${(config.alpha * 100).roundToInt()}%"
            item.ivItemButtonIcon.setImageResource(FloatingButtonConfig.iconRes(config.id))
            item.viewButtonColorIndicator.backgroundTintList = ColorStateList.valueOf(config.startColor)
            item.tvItemAudioFile.text = config.audioFilePath?.let { File(it).name }
                ?: FloatingButtonConfig.defaultAudioFileName(config.id)

            // The old listener is cleared before isChecked is set. Otherwise a recycled row would
            // save the new value under the config it showed before.
            item.switchButtonEnabled.setOnCheckedChangeListener(null)
            item.switchButtonEnabled.isChecked = config.isEnabled
            item.switchButtonEnabled.setOnCheckedChangeListener { _, isChecked ->
                saveButton(config.id) { it.copy(isEnabled = isChecked) }
            }

            item.btnEditButtonConfig.setOnClickListener {
                // The edited config replaces the stored entry with the same id as a whole.
                ButtonEditDialog(this@MainActivity, config) { saved ->
                    saveButton(saved.id) { saved }
                    CockpitToast.showSuccess(this@MainActivity, "Đã lưu nút ${saved.label}")
                }.show()
            }
        }
    }
}
