/*
 * Keeps the dragged position of each floating button in its own SharedPreferences file. Each
 * button id has four keys: normalized x and y, plus pixel x and y. init must run first.
 * getPosition treats the nx key as the sign that a position was saved. clearAll wipes every
 * button's position at once.
 */
package com.solrevik.pro.core.storage

import android.content.Context
import android.content.SharedPreferences
import com.solrevik.pro.core.model.ButtonPosition

/**
 * Vị trí đã kéo của từng nút nổi, theo id nút.
 */
object ButtonPositionStore {
    private lateinit var prefs: SharedPreferences

    fun init(context: Context) {
        prefs = context.applicationContext.getSharedPreferences("button_positions", Context.MODE_PRIVATE)
    }

    fun getPosition(buttonId: String): ButtonPosition? {
        if (!prefs.contains("$buttonId.nx")) return null
        return ButtonPosition(
            prefs.getFloat("$buttonId.nx", 0f),
            prefs.getFloat("$buttonId.ny", 0f),
            prefs.getInt("$buttonId.px", 0),
            prefs.getInt("$buttonId.py", 0)
        )
    }

    fun savePosition(buttonId: String, position: ButtonPosition) {
        prefs.edit()
            .putFloat("$buttonId.nx", position.normalizedX)
            .putFloat("$buttonId.ny", position.normalizedY)
            .putInt("$buttonId.px", position.pixelX)
            .putInt("$buttonId.py", position.pixelY)
            .apply()
    }

    fun clearAll() = prefs.edit().clear().apply()
}
