/*
 * Turns Vietnamese speech into playback commands for FloatingService. A SpeechRecognizer held on
 * the main thread runs one session after another. startListening checks the setting and the
 * microphone permission, then posts creation of the recognizer. Each final result or error posts a
 * new session while isListening is true. Partial and final results pass through
 * handleVoiceCommand, which strips accents and matches keyword groups in a fixed order. The first
 * group that matches sends one service intent. stopListening clears the flag and posts destruction
 * of the recognizer.
 */
package com.solrevik.pro.feature.smart_greeting

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import androidx.core.content.ContextCompat
import com.solrevik.pro.core.logger.DiagnosticJournal
import com.solrevik.pro.service.floating.FloatingService
import com.solrevik.pro.service.startup.StartupMusicLauncherActivity
import java.text.Normalizer
import java.util.Locale

/**
 * Quản lý trình nhận diện giọng nói liên tục (Always On Listening) bằng SpeechRecognizer của Android.
 */
class VoiceTriggerManager(private val context: Context) {

    /**
     * Created and destroyed only inside main-handler tasks, and set to null by destroyRecognizer,
     * so a null here means no live session.
     */
    private var speechRecognizer: SpeechRecognizer? = null
    /**
     * Set to true only after the recognizer was built and its listener attached. Each delayed
     * restart checks it again, so clearing it cancels restarts that are already queued.
     */
    private var isListening = false
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Works with isListening to decide whether onError and onResults queue another session.
     */
    private var isContinuous = true
    // Set when a partial result already ran a command, so the session's final result doesn't run it
    // again. Cleared when the next session starts.
    private var commandHandledInSession = false

    /**
     * Kích hoạt lắng nghe liên tục (Always On Listening)
     */
    fun startListening() {
        // Only blocks a second start once the posted setup has set the flag; a repeat call before
        // that still passes.
        if (isListening) return
        
        // The config is read on every start, so a changed setting takes effect at the next
        // startListening call.
        val config = SmartGreetingConfig.load(context)
        if (!config.isVoiceTriggerEnabled) {
            DiagnosticJournal.log("VoiceTrigger", "Tính năng điều khiển giọng nói đang tắt trong cài đặt")
            return
        }

        // This check is what the SuppressLint on initNativeSpeechRecognizer relies on, since that
        // method is reached only through here.
        val hasPermission = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.RECORD_AUDIO
        ) == PackageManager.PERMISSION_GRANTED

        if (!hasPermission) {
            DiagnosticJournal.log("VoiceTrigger", "Chưa được cấp quyền RECORD_AUDIO, không thể kích hoạt micro")
            return
        }

        // SpeechRecognizer must be created and driven from the main thread, so setup is posted
        // rather than run on the caller's thread.
        mainHandler.post {
            initNativeSpeechRecognizer()
        }
    }

    @SuppressLint("MissingPermission")
    private fun initNativeSpeechRecognizer() {
        try {
            // When no recognition service exists, the method returns before isListening is set, so
            // a later startListening can try again.
            if (!SpeechRecognizer.isRecognitionAvailable(context)) {
                DiagnosticJournal.log("VoiceTrigger", "Hệ thống ô tô không có dịch vụ SpeechRecognizer chuẩn")
                return
            }

            // Releases any previous recognizer first, so at most one instance is held and
            // listening at a time.
            destroyRecognizer()

            speechRecognizer = SpeechRecognizer.createSpeechRecognizer(context).apply {
                setRecognitionListener(object : RecognitionListener {
                    override fun onReadyForSpeech(params: Bundle?) {
                        DiagnosticJournal.log("VoiceTrigger", "Micro sẵn sàng lắng nghe khẩu lệnh")
                    }

                    override fun onBeginningOfSpeech() {
                        DiagnosticJournal.log("VoiceTrigger", "Phát hiện tiếng nói...")
                    }

                    override fun onRmsChanged(rmsdB: Float) {}

                    override fun onBufferReceived(buffer: ByteArray?) {}

                    override fun onEndOfSpeech() {}

                    override fun onError(error: Int) {
                        // Each known error code is mapped to a log text, and unknown codes are
                        // logged as their number.
                        val errorMsg = when (error) {
                            SpeechRecognizer.ERROR_AUDIO -> "Lỗi âm thanh audio"
                            SpeechRecognizer.ERROR_CLIENT -> "Lỗi client"
                            SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS -> "Thiếu quyền micro"
                            SpeechRecognizer.ERROR_NETWORK -> "Lỗi mạng"
                            SpeechRecognizer.ERROR_NETWORK_TIMEOUT -> "Hết thời gian mạng"
                            SpeechRecognizer.ERROR_NO_MATCH -> "Không khớp từ khóa"
                            SpeechRecognizer.ERROR_RECOGNIZER_BUSY -> "Bộ nhận diện đang bận"
                            SpeechRecognizer.ERROR_SERVER -> "Lỗi máy chủ giọng nói"
                            SpeechRecognizer.ERROR_SPEECH_TIMEOUT -> "Hết thời gian chờ tiếng nói"
                            else -> "Mã lỗi: $error"
                        }
                        DiagnosticJournal.log("VoiceTrigger", "SpeechRecognizer: $errorMsg")

                        // Tự động khởi động lại nếu còn cấu hình lắng nghe liên tục
                        if (isListening && isContinuous) {
                            // After an error, the next session waits 800 ms, against 500 ms after
                            // a result. isListening is read again when the task runs because
                            // stopListening may have come in between.
                            mainHandler.postDelayed({
                                if (isListening) {
                                    startListeningInternal()
                                }
                            }, 800L)
                        }
                    }

                    override fun onResults(results: Bundle?) {
                        val matches = results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
                        // The loop walks the ranked alternatives, at most 3 as requested by the
                        // intent, and stops at the first one that triggers a command.
                        if (!matches.isNullOrEmpty() && !commandHandledInSession) {
                            for (rawText in matches) {
                                if (handleVoiceCommand(rawText)) break
                            }
                        }
                        
                        // Khởi động lại lắng nghe để theo dõi suốt quá trình chạy ngầm
                        if (isListening && isContinuous) {
                            // The restart is queued whether or not a command matched, which keeps
                            // listening going across sessions.
                            mainHandler.postDelayed({
                                if (isListening) {
                                    startListeningInternal()
                                }
                            }, 500L)
                        }
                    }

                    override fun onPartialResults(partialResults: Bundle?) {
                        // Quét trước thời gian thực tùy chọn
                        val matches = partialResults?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
                        // Partial results are scanned only until one of them triggers a command in
                        // this session.
                        if (!matches.isNullOrEmpty() && !commandHandledInSession) {
                            for (rawText in matches) {
                                // A match on a partial result stops the session early. The final
                                // onResults that follows is not scanned again.
                                if (handleVoiceCommand(rawText)) {
                                    commandHandledInSession = true
                                    // Khớp khẩu lệnh trước thì để kết thúc nhanh
                                    speechRecognizer?.stopListening()
                                    break
                                }
                            }
                        }
                    }

                    override fun onEvent(eventType: Int, params: Bundle?) {}
                })
            }
            
            // Set only after the recognizer was built without throwing. On an exception the flag
            // stays false, and no restart loop begins.
            isListening = true
            startListeningInternal()
            
        } catch (e: Exception) {
            DiagnosticJournal.log("VoiceTrigger", "Lỗi khởi tạo SpeechRecognizer: ${e.message}")
        }
    }

    private fun startListeningInternal() {
        // A restart that fires after destroyRecognizer finds null here and does nothing.
        speechRecognizer ?: return
        // Reset for every new session, so a command matched in one session doesn't block matching
        // in the next.
        commandHandledInSession = false
        try {
            val recognizerIntent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
                // Asks for vi-VN free-form recognition with partial results, which
                // onPartialResults depends on.
                putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                putExtra(RecognizerIntent.EXTRA_LANGUAGE, "vi-VN")
                putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "vi-VN")
                putExtra(RecognizerIntent.EXTRA_ONLY_RETURN_LANGUAGE_PREFERENCE, true)
                putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true)
                putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 3)
            }
            speechRecognizer?.startListening(recognizerIntent)
        } catch (e: Exception) {
            DiagnosticJournal.log("VoiceTrigger", "Lỗi gọi startListening: ${e.message}")
        }
    }

    /**
     * Dừng lắng nghe giọng nói
     */
    fun stopListening() {
        // The flag is cleared right away, before the destroy is posted, so pending restart
        // callbacks see it and skip the restart. It is cleared again with the destroy, in case a
        // setup posted before this call set it meanwhile.
        isListening = false
        // Runs after any setup task posted earlier, so it undoes a start that was still pending in
        // the queue.
        mainHandler.post {
            isListening = false
            destroyRecognizer()
        }
        DiagnosticJournal.log("VoiceTrigger", "Đã dừng lắng nghe giọng nói")
    }

    /**
     * Stops, cancels and destroys the recognizer, each step a no-op when it is null. Any exception
     * is ignored, and the field is still set to null.
     */
    private fun destroyRecognizer() {
        try {
            speechRecognizer?.stopListening()
            speechRecognizer?.cancel()
            speechRecognizer?.destroy()
        } catch (e: Exception) {
            // Bỏ qua lỗi dọn rác
        }
        speechRecognizer = null
    }

    /**
     * Phân tích từ khóa và xử lý tự động
     */
    fun handleVoiceCommand(rawText: String): Boolean {
        // Blank input matches nothing and returns false, so callers go on to the next alternative.
        if (rawText.isBlank()) return false
        // Example: "Lên Xe" is split by NFD into e plus a combining circumflex, the mark is
        // removed, and lowercasing gives "len xe", which the first group matches.
        val text = normalize(rawText)
        DiagnosticJournal.log("VoiceTrigger", "Phân tích giọng nói: '$rawText' -> '$text'")
        
        // Loaded for each command, so changed welcome or farewell files are picked up without
        // restarting the recognizer.
        val config = SmartGreetingConfig.load(context)

        // Khớp khẩu lệnh 1: Đón khách (Lên xe)
        if (text.contains("len xe") || 
            text.contains("chao khach") || 
            text.contains("chao ban") ||
            text.contains("xin chao") ||
            text.contains("don khach")) {
            
            DiagnosticJournal.log("VoiceTrigger", "Khớp khẩu lệnh ĐÓN KHÁCH (Lên xe)")
            
            val welcomeFile = config.getResolvedWelcomeFile(context)
            // When no custom file is resolved, or it is missing on disk, the bundled raw resource
            // is named instead.
            if (welcomeFile != null && welcomeFile.exists()) {
                triggerAudio(audioPath = welcomeFile.absolutePath)
            } else {
                triggerAudio(rawResName = "len_xe")
            }
            return true
        }

        // Khớp khẩu lệnh 2: Tiễn khách (Xuống xe)
        if (text.contains("xuong xe") || 
            text.contains("tam biet") || 
            text.contains("cam on") ||
            text.contains("tien khach") ||
            text.contains("ket thuc")) {
            
            DiagnosticJournal.log("VoiceTrigger", "Khớp khẩu lệnh TIỄN KHÁCH (Xuống xe)")
            
            val farewellFile = config.getResolvedFarewellFile(context)
            if (farewellFile != null && farewellFile.exists()) {
                triggerAudio(audioPath = farewellFile.absolutePath)
            } else {
                triggerAudio(rawResName = "xuong_xe")
            }
            return true
        }

        // Khớp khẩu lệnh 3: Trạm nghỉ
        if (text.contains("tram dung") || 
            text.contains("nghi chan") || 
            text.contains("dung nghi") ||
            text.contains("tram dung nghi")) {
            
            // This group always sends a raw resource name and never a file path.
            DiagnosticJournal.log("VoiceTrigger", "Khớp khẩu lệnh TRẠM DỪNG NGHỈ")
            triggerAudio(rawResName = "tram_dung_nghi")
            return true
        }

        // Khớp khẩu lệnh 4: Dừng phát nhạc khởi động
        if (text.contains("dung lai") || 
            text.contains("tat nhac") || 
            text.contains("dung nhac") || 
            text.contains("im lang") || 
            text == "dung" || text == "stop") {
            
            DiagnosticJournal.log("VoiceTrigger", "Khớp khẩu lệnh DỪNG NHẠC")
            val stopIntent = Intent(context, FloatingService::class.java).apply {
                action = FloatingService.ACTION_STOP_AUDIO
            }
            try {
                // If the foreground start throws, a plain startService is tried, and a refusal of
                // that too is logged.
                ContextCompat.startForegroundService(context, stopIntent)
            } catch (_: Exception) {
                try {
                    context.startService(stopIntent)
                } catch (e: Exception) {
                    DiagnosticJournal.log("VoiceTrigger", "Lỗi startService: ${e.message}")
                }
            }
            return true
        }

        return false
    }

    /**
     * Adds the path extra and the resource extra only when each one is non-blank. The two callers
     * above pass exactly one of them.
     */
    private fun triggerAudio(audioPath: String? = null, rawResName: String? = null) {
        val intent = Intent(context, FloatingService::class.java).apply {
            action = FloatingService.ACTION_PLAY_STARTUP_AUDIO
            putExtra(FloatingService.EXTRA_SKIP_DELAY, true) // Giọng nói kích hoạt thì chơi ngay
            if (!audioPath.isNullOrBlank()) {
                putExtra(FloatingService.EXTRA_AUDIO_PATH, audioPath)
            }
            if (!rawResName.isNullOrBlank()) {
                putExtra(FloatingService.EXTRA_RAW_RESOURCE_NAME, rawResName)
            }
        }

        try {
            // If the foreground start throws, the same request goes to
            // StartupMusicLauncherActivity with the same action and sources. EXTRA_SKIP_DELAY is
            // not forwarded there.
            ContextCompat.startForegroundService(context, intent)
        } catch (e: Exception) {
            DiagnosticJournal.log("VoiceTrigger", "Lỗi startForegroundService: ${e.message}, gọi Launcher fallback")
            StartupMusicLauncherActivity.start(
                context,
                FloatingService.ACTION_PLAY_STARTUP_AUDIO,
                audioPath,
                rawResName
            )
        }
    }

    /**
     * Turns input into lowercase ASCII-like text for substring matching.
     */
    private fun normalize(input: String): String {
        val nfdNormalized = Normalizer.normalize(input, Normalizer.Form.NFD)
        val pattern = "\\p{InCombiningDiacriticalMarks}+".toRegex()
        // "đ" is replaced on its own after NFD, because NFD does not split it into d plus a mark.
        // Lowercasing runs first, so an uppercase "Đ" becomes "đ" and then "d".
        return pattern.replace(nfdNormalized, "")
            .lowercase(Locale.getDefault())
            .replace("đ", "d")
            .trim()
    }
}
