/*
 * Plays one audio clip at a time for a button id through a single ExoPlayer, and falls back from
 * an unusable file to a bundled raw resource. Each play request takes audio focus, loads the URI,
 * starts a 150ms main-thread watcher and reports the button id to PlaybackContextTracker. stop()
 * undoes all of this and reports the stop. The watcher, the player listener and the focus
 * controller callbacks share isCurrentlyPlaying and hasStartedPlaying, and they end playback
 * through stop() or by stopping the player. release() drops the player, so after it play() returns
 * without playing.
 */
package com.solrevik.pro.media

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.solrevik.pro.core.config.AppConfig
import com.solrevik.pro.core.logger.DiagnosticJournal
import com.solrevik.pro.core.model.FloatingButtonConfig
import java.io.File

class AudioPlayerEngine(private val context: Context) {

    var exoPlayer: ExoPlayer? = null
    private var audioFocusController: AudioFocusController? = null
    /**
     * True from a successful play() until stop(); the watcher and the focus onStop callback act
     * only while it is set.
     */
    var isCurrentlyPlaying = false
    /**
     * Set once the clip is seen actually playing, so the silent-stop checks ignore the
     * not-yet-playing gap right after prepare().
     */
    var hasStartedPlaying = false
    private var watcherRunnable: Runnable? = null
    private val watcherHandler = Handler(Looper.getMainLooper())

    /**
     * Any earlier runnable is removed first so only one polling chain is posted, and
     * hasStartedPlaying is reset for the new clip.
     */
    private fun startProgressWatcher() {
        stopProgressWatcher()
        hasStartedPlaying = false
        watcherRunnable = object : Runnable {
            override fun run() {
                // The chain ends here without reposting when the player is gone or playback was
                // marked stopped.
                val player = exoPlayer ?: return
                if (!isCurrentlyPlaying) return

                val duration = player.duration
                val position = player.currentPosition

                // Đánh dấu đã bắt đầu phát khi player đang phát hoặc vị trí đã vượt 150ms
                if (player.isPlaying || position > 150) {
                    hasStartedPlaying = true
                }

                // 1. Phát hiện chạm ngưỡng kết thúc (còn dưới 300ms)
                if (duration > 0 && position >= duration - 300) {
                    DiagnosticJournal.log("AudioEngine", "Watcher phát hiện chạm ngưỡng kết thúc ($position / $duration ms) -> Tự động dừng")
                    stop()
                    return
                }

                // 2. Phát hiện player dừng âm thầm giữa chừng (a pause for focus keeps playWhenReady
                // false and isn't a stop)
                if (hasStartedPlaying && player.playWhenReady && !player.isPlaying && player.playbackState != Player.STATE_BUFFERING) {
                    DiagnosticJournal.log("AudioEngine", "Watcher phát hiện player đã ngừng phát (state=${player.playbackState}, pos=$position, dur=$duration) -> Dừng tức thì")
                    stop()
                    return
                }

                // Tiếp tục lặp theo chu kỳ 150ms
                watcherHandler.postDelayed(this, 150)
            }
        }
        watcherHandler.postDelayed(watcherRunnable!!, 150)
    }

    private fun stopProgressWatcher() {
        watcherRunnable?.let { watcherHandler.removeCallbacks(it) }
        watcherRunnable = null
    }

    /**
     * Runs after the property initializers above it, so watcherHandler already exists when the
     * player is built.
     */
    init {
        initPlayer()
    }

    private fun initPlayer() {
        // The callbacks read exoPlayer when they fire, so they do nothing once it is null; onStop
        // is ignored while nothing is marked playing.
        audioFocusController = AudioFocusController(
            context = context,
            onVolumeChange = { volume -> exoPlayer?.volume = volume.toFloat() },
            onPause = { exoPlayer?.pause() },
            onResume = { exoPlayer?.play() },
            onStop = {
                if (isCurrentlyPlaying) {
                    stop()
                }
            }
        )

        val player = ExoPlayer.Builder(context).build()

        val audioAttributes = AudioAttributes.Builder()
            .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
            .setUsage(C.USAGE_MEDIA)
            .build()

        // Passing false for handleAudioFocus leaves focus handling to audioFocusController instead
        // of ExoPlayer.
        player.setAudioAttributes(audioAttributes, false)

        // Thêm Player State Listener để xử lý khi phát xong hoặc lỗi
        player.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                when (playbackState) {
                    Player.STATE_READY -> {
                        DiagnosticJournal.log("AudioEngine", "ExoPlayer đã sẵn sàng phát")
                    }
                    Player.STATE_BUFFERING -> {
                        DiagnosticJournal.log("AudioEngine", "Đang nạp bộ đệm âm thanh...")
                    }
                    Player.STATE_ENDED -> {
                        DiagnosticJournal.log("AudioEngine", "Bài hát đã phát xong tự nhiên (STATE_ENDED)")
                        // Only the ExoPlayer is stopped here; the engine flags, focus and tracker
                        // are reset only when stop() runs.
                        player.stop()
                    }
                }
            }

            override fun onIsPlayingChanged(isPlaying: Boolean) {
                DiagnosticJournal.log("AudioEngine", "onIsPlayingChanged: isPlaying=$isPlaying, state=${exoPlayer?.playbackState}")
                if (isPlaying) {
                    hasStartedPlaying = true
                } else if (hasStartedPlaying && isCurrentlyPlaying) {
                    // Nếu trạng thái thay đổi thành không còn phát (không do buffering tạm thời)
                    // A pause (playWhenReady false) is left for the focus resume to continue.
                    if (exoPlayer?.playbackState != Player.STATE_BUFFERING && exoPlayer?.playWhenReady == true) {
                        DiagnosticJournal.log("AudioEngine", "onIsPlayingChanged phát hiện dừng phát -> Dập tắt hiệu ứng xoay ngay")
                        player.stop()
                    }
                }
            }

            override fun onPlayerError(error: PlaybackException) {
                DiagnosticJournal.log("AudioEngine", "Lỗi phát nhạc ExoPlayer: ${error.message}")
                // The engine is stopped here, not left to the watcher, which only stops an item
                // that has started playing.
                stop()
            }
        })

        this.exoPlayer = player
    }

    fun play(buttonId: String, uri: Uri) {
        DiagnosticJournal.log("AudioEngine", "Bắt đầu phát nhạc cho [$buttonId] từ URI: $uri")
        // A refused request, or a null controller after release(), yields false, which is logged
        // but does not block playback.
        val hasFocus = audioFocusController?.requestFocus() ?: false
        if (!hasFocus) {
            DiagnosticJournal.log("AudioEngine", "Cảnh báo: Không chiếm được AudioFocus nhưng vẫn tiếp tục phát.")
        }

        try {
            val player = exoPlayer ?: return
            // Stopping and clearing first makes a play() during playback replace the current clip
            // rather than queue it.
            player.stop()
            player.clearMediaItems()
            // Volume is reset because focus changes may have lowered it through onVolumeChange.
            player.volume = 1.0f
            val mediaItem = MediaItem.fromUri(uri)
            player.setMediaItem(mediaItem)
            player.prepare()
            player.play()
            // Set before the watcher is posted, since each tick returns without reposting while it
            // is false.
            isCurrentlyPlaying = true
            startProgressWatcher()
            
            // Thông báo tới Tracker trạng thái phát đang diễn ra kèm buttonId gốc
            PlaybackContextTracker.notifyPlaybackStarted(buttonId)
        } catch (e: Exception) {
            DiagnosticJournal.log("AudioEngine", "Lỗi khi nạp file vào ExoPlayer: ${e.message}")
            // A failed load goes through stop() so focus is released and listeners see a stop.
            stop()
        }
    }

    fun playFile(buttonId: String, file: File) {
        // Files under 1024 bytes count as unusable; for example a 500-byte file for ID_DOWN plays
        // the raw resource "xuong_xe" instead, and unknown ids use "len_xe".
        if (!file.exists() || !file.canRead() || file.length() < 1024) {
            val fallbackRes = when (buttonId) {
                FloatingButtonConfig.ID_UP -> "len_xe"
                FloatingButtonConfig.ID_DOWN -> "xuong_xe"
                FloatingButtonConfig.ID_REST -> "tram_dung_nghi"
                "STARTUP_BOOT" -> AppConfig.DEFAULT_RAW_GREETING_RES
                else -> "len_xe"
            }
            DiagnosticJournal.log("AudioEngine", "File không hợp lệ: ${file.absolutePath}, tự động chuyển sang $fallbackRes")
            playRawResource(buttonId, fallbackRes)
            return
        }
        
        val uri = Uri.fromFile(file)
        play(buttonId, uri)
    }

    fun playRawResource(buttonId: String, resourceName: String) {
        // getIdentifier returns 0 when no raw resource has that name, which leads to stop() rather
        // than playback.
        val resId = context.resources.getIdentifier(resourceName, "raw", context.packageName)
        if (resId != 0) {
            val uri = Uri.parse("android.resource://${context.packageName}/$resId")
            play(buttonId, uri)
        } else {
            DiagnosticJournal.log("AudioEngine", "Không tìm thấy raw resource: $resourceName")
            stop()
        }
    }

    /**
     * Can be called when nothing plays; it still abandons focus and notifies listeners, with a
     * null id if none was set. The watcher is removed first so no further tick is posted, and
     * player exceptions are swallowed so focus and the tracker are still updated.
     */
    fun stop() {
        stopProgressWatcher()
        isCurrentlyPlaying = false
        hasStartedPlaying = false
        DiagnosticJournal.log("AudioEngine", "Dừng phát âm thanh & dập tắt hiệu ứng xoay buồng lái")
        try {
            exoPlayer?.stop()
            exoPlayer?.clearMediaItems()
        } catch (e: Exception) {}
        audioFocusController?.abandonFocus()
        
        // Thông báo dừng phát
        PlaybackContextTracker.notifyPlaybackStopped()
    }

    fun release() {
        stop()
        // After this, exoPlayer is null, so play() returns early and the focus callbacks do
        // nothing.
        exoPlayer?.release()
        exoPlayer = null
        audioFocusController = null
    }
}
