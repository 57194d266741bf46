/*
 * Edits one floating button's label, audio file, size and opacity, starting from initialConfig and
 * handing a modified copy to onSaved. The overlay is hidden through FloatingService while the
 * dialog is open, and the dismiss listener shows it again. Cancel, Save and Back all end in
 * dismiss, so each of them restores it. The audio choice lives in selectedAudioPath: the picker
 * sheet writes it and Reset clears it to null. Null stands for the default file named by
 * defaultAudioFileName. The dialog stores nothing itself; keeping the saved config is left to the
 * caller.
 */
package com.solrevik.pro.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.solrevik.pro.R
import com.solrevik.pro.core.config.AppConfig
import com.solrevik.pro.core.model.FloatingButtonConfig
import com.solrevik.pro.core.model.FloatingButtonType
import com.solrevik.pro.feature.music.UsbMusicScanner
import com.solrevik.pro.service.floating.FloatingService
import com.google.android.material.button.MaterialButton
import com.google.android.material.slider.Slider
import com.google.android.material.textfield.TextInputEditText
import java.io.File

/**
 * Hộp thoại soạn thảo Bố cục và Âm thanh cho một nút nổi cụ thể (Xuống xe, Lên xe, v.v.)
 */
class ButtonEditDialog(
    private val activity: FragmentActivity,
    private val initialConfig: FloatingButtonConfig,
    private val onSaved: (FloatingButtonConfig) -> Unit
) : Dialog(activity) {

    /**
     * Only this field carries the audio choice into the saved copy, and null means the default
     * audio.
     */
    private var selectedAudioPath: String? = initialConfig.audioFilePath

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_button_edit)

        window?.setBackgroundDrawableResource(android.R.color.transparent)

        val metrics = activity.resources.displayMetrics
        val maxWidth = (520 * metrics.density).toInt()
        // For example, at density 2.0 the cap is 1040 px. A 1920 px wide screen gets 1040, while a
        // 720 px screen gets 92%, which is 662.
        val targetWidth = if (metrics.widthPixels > maxWidth) maxWidth else (metrics.widthPixels * 0.92).toInt()
        window?.setLayout(targetWidth, ViewGroup.LayoutParams.WRAP_CONTENT)

        FloatingService.hideTemporary(activity)
        setOnDismissListener {
            FloatingService.showTemporary(activity)
        }

        val etLabel = findViewById<TextInputEditText>(R.id.etEditButtonLabel)
        val tvAudioPath = findViewById<TextView>(R.id.tvEditButtonAudioPath)
        val btnSelectAudio = findViewById<MaterialButton>(R.id.btnSelectAudioForButton)
        val tvSizeLabel = findViewById<TextView>(R.id.tvSizeLabel)
        val sliderSize = findViewById<Slider>(R.id.sliderButtonSize)
        val tvAlphaLabel = findViewById<TextView>(R.id.tvAlphaLabel)
        val sliderAlpha = findViewById<Slider>(R.id.sliderButtonAlpha)
        val btnResetAudio = findViewById<MaterialButton>(R.id.btnResetAudioToDefault)
        val btnCancel = findViewById<MaterialButton>(R.id.btnCancelEdit)
        val btnSave = findViewById<MaterialButton>(R.id.btnSaveButtonEdit)

        // Shown as the audio label whenever no custom path is set.
        val defaultAudioFileName = FloatingButtonConfig.defaultAudioFileName(initialConfig.id)

        // Thiết lập Preview Icon trong Header
        val ivIcon = findViewById<ImageView>(R.id.ivDialogButtonIcon)
        when (initialConfig.id) {
            // The tint is cleared for these four IDs so their drawables keep their own colours.
            // Any other ID shows ic_bolt with the layout's tint left in place.
            FloatingButtonConfig.ID_DOWN -> { ivIcon.setImageResource(R.drawable.ic_btn_down); ivIcon.imageTintList = null }
            FloatingButtonConfig.ID_UP   -> { ivIcon.setImageResource(R.drawable.ic_btn_up);   ivIcon.imageTintList = null }
            FloatingButtonConfig.ID_REST -> { ivIcon.setImageResource(R.drawable.ic_btn_rest); ivIcon.imageTintList = null }
            FloatingButtonConfig.ID_STOP -> { ivIcon.setImageResource(R.drawable.ic_btn_stop); ivIcon.imageTintList = null }
            else                         -> { ivIcon.setImageResource(R.drawable.ic_bolt);     }
        }

        // Cập nhật UI Nhãn & Audio
        etLabel.setText(initialConfig.label)
        tvAudioPath.text = selectedAudioPath?.let { File(it).name } ?: defaultAudioFileName

        // Nút STOP_AUDIO: vô hiệu hóa việc chọn nhạc
        if (initialConfig.type == FloatingButtonType.STOP_AUDIO) {
            // For STOP_AUDIO the path cannot be changed here, and selectedAudioPath is saved
            // exactly as it came in.
            btnSelectAudio.isEnabled = false
            btnResetAudio.visibility = View.GONE
        }

        // Khôi phục Slider Size và Alpha
        sliderSize.value = initialConfig.sizeDp.toFloat().coerceIn(AppConfig.BUTTON_SIZE_MIN_DP.toFloat(), AppConfig.BUTTON_SIZE_MAX_DP.toFloat())
        tvSizeLabel.text = "Kích thước nút: ${initialConfig.sizeDp} dp"

        // For example, alpha 0.45 gives 45%, and alpha 0.2 gives 20, which is raised to 30.
        val currentAlphaPercent = (initialConfig.alpha * 100).toInt().coerceIn(30, 100)
        sliderAlpha.value = currentAlphaPercent.toFloat()
        tvAlphaLabel.text = "Độ mờ đục (Alpha): $currentAlphaPercent%"

        // These listeners only update the labels; the slider values are read once, when Save is
        // tapped.
        sliderSize.addOnChangeListener { _, value, _ ->
            tvSizeLabel.text = "Kích thước nút: ${value.toInt()} dp"
        }
        sliderAlpha.addOnChangeListener { _, value, _ ->
            tvAlphaLabel.text = "Độ mờ đục (Alpha): ${value.toInt()}%"
        }

        // Reset Audio
        btnResetAudio.setOnClickListener {
            // Reset only clears the selection; the button goes back to its default audio when Save
            // stores null.
            selectedAudioPath = null
            tvAudioPath.text = defaultAudioFileName
        }

        // Trình duyệt Audio
        btnSelectAudio.setOnClickListener {
            // Each tap runs a new scan and builds a fresh sheet from the result. The sheet's
            // lambda writes into this dialog's field and label while the dialog stays open.
            val scanner = UsbMusicScanner(activity)
            val audioList = scanner.scanUsbAndStorage()
            val bottomSheet = AudioPickerBottomSheet(
                title = "Chọn nhạc cho nút '${initialConfig.label}'",
                audioFiles = audioList
            ) { selectedFile ->
                selectedAudioPath = selectedFile.absolutePath
                tvAudioPath.text = selectedFile.name
            }
            bottomSheet.show(activity.supportFragmentManager, "ButtonAudioPicker")
        }

        // Huỷ
        btnCancel.setOnClickListener { dismiss() }

        // Lưu
        btnSave.setOnClickListener {
            // If the text is null, the initial label is used. If it is blank after trimming,
            // ifEmpty below falls back to the initial label as well, so "   " becomes "" and then
            // the initial label.
            val customLabel = etLabel.text?.toString()?.trim() ?: initialConfig.label
            // copy keeps the id, the type and every field not listed here. A slider at 75 becomes
            // alpha 0.75, and a size of 48.6 is truncated to 48.
            val updatedConfig = initialConfig.copy(
                label = customLabel.ifEmpty { initialConfig.label },
                audioFilePath = selectedAudioPath,
                alpha = sliderAlpha.value / 100f,
                sizeDp = sliderSize.value.toInt()
            )

            // onSaved gets the copy before dismiss runs, which shows the overlay again.
            onSaved(updatedConfig)
            dismiss()
        }
    }
}
