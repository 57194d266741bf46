/*
 * Assigns audio files to the floating up, down and rest buttons and to the boot sound, based on
 * words in each file name. The button configs are loaded once. Each name is normalized by
 * stripping Vietnamese diacritics and lowercasing, then tested against keyword groups in fixed
 * priority order. Matches replace entries in the in-memory list, which is saved once after all
 * files are processed. Because a later file overwrites an earlier match for the same target, the
 * order of the input list decides the result.
 */
package com.solrevik.pro.feature.music

import com.solrevik.pro.core.logger.DiagnosticJournal
import com.solrevik.pro.core.model.FloatingButtonConfig
import com.solrevik.pro.core.storage.AppPrefs
import com.solrevik.pro.core.storage.FloatingButtonStore
import java.io.File
import java.text.Normalizer
import java.util.Locale

object MusicAutoAssigner {
    /**
     * Phân tích tên file để tự động gán làm âm thanh cho nút lên, xuống, nghỉ và nhạc khởi động.
     */
    fun autoAssignFiles(files: List<File>) {
        val buttons = FloatingButtonStore.loadButtons().toMutableList()
        
        files.forEach { file ->
            val nameLower = normalizeString(file.nameWithoutExtension)
            DiagnosticJournal.log("AutoAssigner", "Phân tích file: ${file.name} -> $nameLower")

            // These are substring tests checked in order, so a name containing both "up" and
            // "down" goes to the up button. "up" also matches inside longer words such as
            // "backup". A file matching no group is ignored.
            if (nameLower.contains("len xe") || nameLower.contains("up")) {
                updateButtonAudio(buttons, FloatingButtonConfig.ID_UP, file.absolutePath)
            } else if (nameLower.contains("xuong xe") || nameLower.contains("down")) {
                updateButtonAudio(buttons, FloatingButtonConfig.ID_DOWN, file.absolutePath)
            } else if (nameLower.contains("tram dung") || nameLower.contains("nghi") || nameLower.contains("rest")) {
                updateButtonAudio(buttons, FloatingButtonConfig.ID_REST, file.absolutePath)
            } else if (nameLower.contains("boot") || nameLower.contains("khoi dong") || nameLower.contains("chao")) {
                // The boot path is written to AppPrefs immediately, unlike the button changes,
                // which wait for saveButtons.
                AppPrefs.setBootAudioPath(file.absolutePath)
                DiagnosticJournal.log("AutoAssigner", "Gán file ${file.name} làm nhạc khởi động ô tô")
            }
        }
        FloatingButtonStore.saveButtons(buttons)
    }

    private fun updateButtonAudio(buttons: MutableList<FloatingButtonConfig>, buttonId: String, audioPath: String) {
        val index = buttons.indexOfFirst { it.id == buttonId }
        // If no button has this id, the list is left unchanged.
        if (index != -1) {
            val btn = buttons[index]
            // copy keeps every other field of the button.
            buttons[index] = btn.copy(
                audioFilePath = audioPath
            )
            DiagnosticJournal.log("AutoAssigner", "Đã gán file $audioPath vào nút [$buttonId]")
        }
    }

    /**
     * Xóa bỏ dấu tiếng Việt và chuyển về chữ thường để so khớp chuỗi.
     */
    private fun normalizeString(input: String): String {
        // NFD splits accented letters into a base letter plus combining marks, which the regex
        // then removes, so "Khởi động" ends as "khoi dong". "đ" does not decompose, so it is
        // replaced after lowercasing, which also covers "Đ".
        val nfdNormalized = Normalizer.normalize(input, Normalizer.Form.NFD)
        val pattern = "\\p{InCombiningDiacriticalMarks}+".toRegex()
        return pattern.replace(nfdNormalized, "")
            .lowercase(Locale.getDefault())
            .replace("đ", "d")
            .trim()
    }
}
