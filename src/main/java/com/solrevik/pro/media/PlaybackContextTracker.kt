/*
 * Holds the id of the button whose clip is playing and forwards start and stop events to
 * registered listeners. The id is updated at once on the calling thread. Listener callbacks run on
 * the main thread, directly when the caller is already there and posted otherwise.
 */
package com.solrevik.pro.media

import android.os.Handler
import android.os.Looper
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Quản lý trạng thái phát nhạc hiện tại và thông báo cho các listener.
 */
object PlaybackContextTracker {

    interface PlaybackListener {
        fun onPlaybackStarted(activeButtonId: String)
        fun onPlaybackStopped(stoppedButtonId: String?)
    }

    /**
     * Copy-on-write lets a listener register or unregister during a callback without disturbing
     * the loop, and addIfAbsent keeps one entry per listener.
     */
    private val listeners = CopyOnWriteArrayList<PlaybackListener>()
    private val mainHandler = Handler(Looper.getMainLooper())

    @Volatile
    var currentlyPlayingButtonId: String? = null
        private set

    val isPlaying: Boolean
        get() = currentlyPlayingButtonId != null

    fun registerListener(listener: PlaybackListener) {
        listeners.addIfAbsent(listener)
    }

    fun unregisterListener(listener: PlaybackListener) {
        listeners.remove(listener)
    }

    // Được gọi bởi AudioPlayerEngine để cập nhật trạng thái
    fun notifyPlaybackStarted(buttonId: String) {
        currentlyPlayingButtonId = buttonId
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listeners.forEach { it.onPlaybackStarted(buttonId) }
        } else {
            mainHandler.post {
                listeners.forEach { it.onPlaybackStarted(buttonId) }
            }
        }
    }

    fun notifyPlaybackStopped() {
        // The id is captured before clearing, so posted callbacks still receive the stopped id; it
        // is null if nothing was playing.
        val lastId = currentlyPlayingButtonId
        currentlyPlayingButtonId = null
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listeners.forEach { it.onPlaybackStopped(lastId) }
        } else {
            mainHandler.post {
                listeners.forEach { it.onPlaybackStopped(lastId) }
            }
        }
    }

}
