/*
 * Robolectric check of the application's startup work, which has already run when the test starts.
 * It expects the notification channel to exist, the voice files to be written to
 * files/customer_music with at least 1024 bytes each, and the up, down and rest buttons to point
 * at those files.
 */
package com.solrevik.pro

import android.app.NotificationManager
import com.solrevik.pro.core.config.AppConfig
import com.solrevik.pro.core.model.FloatingButtonConfig
import com.solrevik.pro.core.storage.FloatingButtonStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AutoControlAppTest {

    @Test
    fun startCreatesChannelExtractsVoicesAndAssignsButtons() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is AutoControlApp)
        val nm = app.getSystemService(NotificationManager::class.java)
        assertNotNull(nm.getNotificationChannel("channel_auto_control_pro"))

        val dir = File(app.filesDir, "customer_music")
        assertTrue(File(dir, AppConfig.MUSIC_UP_FILENAME).length() >= 1024)

        val buttons = FloatingButtonStore.loadButtons().associateBy { it.id }
        mapOf(
            FloatingButtonConfig.ID_UP to AppConfig.MUSIC_UP_FILENAME,
            FloatingButtonConfig.ID_DOWN to AppConfig.MUSIC_DOWN_FILENAME,
            FloatingButtonConfig.ID_REST to AppConfig.MUSIC_REST_FILENAME
        ).forEach { (id, name) ->
            val file = File(buttons.getValue(id).audioFilePath!!)
            assertEquals(File(dir, name).canonicalPath, file.canonicalPath)
            assertTrue(file.length() >= 1024)
        }
    }
}
