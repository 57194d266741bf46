/*
 * Edits the smart greeting settings: three trigger switches plus the welcome and farewell audio
 * paths. The stored SmartGreetingConfig is loaded when the dialog is constructed. Edits are kept
 * in the switches and in two path fields until Save. Save builds a copy, stores it with
 * SmartGreetingConfig.save, calls FloatingService.reloadSettings, passes the copy to
 * onConfigChanged and then dismisses. Cancel dismisses without storing anything, and the floating
 * overlay stays hidden while the dialog is open.
 */
package com.solrevik.pro.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.solrevik.pro.R
import com.solrevik.pro.feature.music.UsbMusicScanner
import com.solrevik.pro.feature.smart_greeting.SmartGreetingConfig
import com.solrevik.pro.service.floating.FloatingService
import com.google.android.material.button.MaterialButton
import com.google.android.material.materialswitch.MaterialSwitch
import java.io.File

/**
 * Hộp thoại cài đặt Tính năng Đón khách / Tiễn khách thông minh.
 */
class SmartGreetingDialog(
    private val activity: FragmentActivity,
    private val onConfigChanged: (SmartGreetingConfig) -> Unit
) : Dialog(activity) {

    /**
     * Loaded when the dialog is constructed, so Save copies from these values and keeps any field
     * this dialog does not edit.
     */
    private var currentConfig = SmartGreetingConfig.load(activity)
    /**
     * Null paths mean the default audio. No control here sets a path back to null once a file has
     * been picked.
     */
    private var welcomeAudioPath: String? = currentConfig.welcomeAudioPath
    private var farewellAudioPath: String? = currentConfig.farewellAudioPath

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_smart_greeting_settings)

        window?.setBackgroundDrawableResource(android.R.color.transparent)

        val metrics = activity.resources.displayMetrics
        val maxWidth = (520 * metrics.density).toInt()
        // This uses the same width rule as ButtonEditDialog: it is capped at 520 dp, and narrower
        // screens get 92% of their width.
        val targetWidth = if (metrics.widthPixels > maxWidth) maxWidth else (metrics.widthPixels * 0.92).toInt()
        window?.setLayout(targetWidth, ViewGroup.LayoutParams.WRAP_CONTENT)

        FloatingService.hideTemporary(activity)
        // Every way out ends in dismiss, so this listener always brings the overlay back.
        setOnDismissListener {
            FloatingService.showTemporary(activity)
        }

        val swVoice = findViewById<MaterialSwitch>(R.id.switchVoiceTrigger)
        val swCanbus = findViewById<MaterialSwitch>(R.id.switchCanbusDoor)
        val swSteering = findViewById<MaterialSwitch>(R.id.switchSteeringWheel)
        
        val tvWelcome = findViewById<TextView>(R.id.tvWelcomeAudioPath)
        val btnPickWelcome = findViewById<MaterialButton>(R.id.btnPickWelcomeAudio)
        
        val tvFarewell = findViewById<TextView>(R.id.tvFarewellAudioPath)
        val btnPickFarewell = findViewById<MaterialButton>(R.id.btnPickFarewellAudio)

        val btnCancel = findViewById<MaterialButton>(R.id.btnCancelSmartGreeting)
        val btnSave = findViewById<MaterialButton>(R.id.btnSaveSmartGreeting)

        // Khôi phục UI từ Config
        swVoice.isChecked = currentConfig.isVoiceTriggerEnabled
        swCanbus.isChecked = currentConfig.isCanbusDoorEnabled
        swSteering.isChecked = currentConfig.isSteeringWheelEnabled

        // The default texts are only for display; a null path stays null and is stored as null.
        tvWelcome.text = welcomeAudioPath?.let { File(it).name } ?: "Mặc định: Lên xe.mp3"
        tvFarewell.text = farewellAudioPath?.let { File(it).name } ?: "Mặc định: Xuống xe.mp3"

        // Chọn nhạc Đón khách
        btnPickWelcome.setOnClickListener {
            // Each tap rescans, and the picked file changes only welcomeAudioPath and its label
            // until Save is tapped.
            val scanner = UsbMusicScanner(activity)
            val audioList = scanner.scanUsbAndStorage()
            val sheet = AudioPickerBottomSheet("Chọn nhạc ĐÓN KHÁCH (Lên xe)", audioList) { file ->
                welcomeAudioPath = file.absolutePath
                tvWelcome.text = file.name
            }
            sheet.show(activity.supportFragmentManager, "PickWelcome")
        }

        // Chọn nhạc Tiễn khách
        btnPickFarewell.setOnClickListener {
            val scanner = UsbMusicScanner(activity)
            val audioList = scanner.scanUsbAndStorage()
            val sheet = AudioPickerBottomSheet("Chọn nhạc TIỄN KHÁCH (Xuống xe)", audioList) { file ->
                farewellAudioPath = file.absolutePath
                tvFarewell.text = file.name
            }
            // Each picker uses its own fragment tag, PickWelcome or PickFarewell.
            sheet.show(activity.supportFragmentManager, "PickFarewell")
        }

        btnCancel.setOnClickListener { dismiss() }

        btnSave.setOnClickListener {
            val newConfig = currentConfig.copy(
                isVoiceTriggerEnabled = swVoice.isChecked,
                isCanbusDoorEnabled = swCanbus.isChecked,
                isSteeringWheelEnabled = swSteering.isChecked,
                welcomeAudioPath = welcomeAudioPath,
                farewellAudioPath = farewellAudioPath
            )
            
            // The config is saved before reloadSettings runs, so any reload that reads the stored
            // settings finds the new values.
            SmartGreetingConfig.save(activity, newConfig)
            FloatingService.reloadSettings(activity)
            
            // The callback receives the same object that was just stored.
            onConfigChanged(newConfig)
            dismiss()
        }
    }
}
