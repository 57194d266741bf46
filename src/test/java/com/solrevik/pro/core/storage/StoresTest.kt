/*
 * Robolectric tests of the floating button store, the per-id position store and the first-install
 * time in AppPrefs.
 */
package com.solrevik.pro.core.storage

import android.content.Context
import com.solrevik.pro.core.model.ButtonPosition
import com.solrevik.pro.core.model.FloatingButtonConfig
import com.solrevik.pro.core.model.FloatingButtonType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StoresTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun floatingButtonStoreGivesDefaultsUntilSavedThenRoundTrips() {
        // The app start has already saved auto-assigned voices; start from an empty store.
        app.getSharedPreferences("floating_buttons", Context.MODE_PRIVATE).edit().clear().commit()
        // Calling init again after the clear makes loadButtons return exactly the default list.
        FloatingButtonStore.init(app)
        assertEquals(FloatingButtonConfig.createDefaultButtons(), FloatingButtonStore.loadButtons())

        val edited = FloatingButtonConfig.createDefaultButtons().toMutableList()
        edited[0] = edited[0].copy(label = "ĐÓN", audioFilePath = "/x/đón.mp3", alpha = 0.5f, sizeDp = 64)
        edited[1] = edited[1].copy(type = FloatingButtonType.TOGGLE_MUTE, isEnabled = false,
            position = ButtonPosition(0.3f, 0.9f, 12, 34))
        FloatingButtonStore.saveButtons(edited)

        // The round trip compares whole configs, including the nested position. The LiveData value
        // already holds the saved list when saveButtons returns.
        assertEquals(edited, FloatingButtonStore.loadButtons())
        assertEquals(edited, FloatingButtonStore.buttons.value)
    }

    @Test
    fun buttonPositionStoreKeepsPositionPerId() {
        // Positions are kept per id: saving BTN_UP leaves BTN_DOWN empty, and clearAll removes
        // every id.
        assertNull(ButtonPositionStore.getPosition("BTN_UP"))
        ButtonPositionStore.savePosition("BTN_UP", ButtonPosition(0.1f, 0.2f, 30, 40))
        assertEquals(ButtonPosition(0.1f, 0.2f, 30, 40), ButtonPositionStore.getPosition("BTN_UP"))
        assertNull(ButtonPositionStore.getPosition("BTN_DOWN"))
        ButtonPositionStore.clearAll()
        assertNull(ButtonPositionStore.getPosition("BTN_UP"))
    }

    @Test
    fun firstInstallTimeIsSetOnlyOnce() {
        // A value set before init is still there after init, so init does not overwrite an
        // existing first-install time.
        AppPrefs.firstInstallTime = 1234L
        AppPrefs.init(app)
        assertEquals(1234L, AppPrefs.firstInstallTime)
    }
}
