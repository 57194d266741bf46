/*
 * Checks the order in which AutoBootAudioResolver looks for boot audio. It tries the custom path
 * from AppPrefs, then the default file in customer_music, then the bundled raw sound, and
 * otherwise reports MissingOrInvalid. A file counts only at 1024 bytes or more.
 */
package com.solrevik.pro.service.startup

import android.content.ContextWrapper
import com.solrevik.pro.core.config.AppConfig
import com.solrevik.pro.core.model.StartupAudioResolution
import com.solrevik.pro.core.storage.AppPrefs
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AutoBootAudioResolverTest {

    private val app = RuntimeEnvironment.getApplication()
    // AutoControlApp has already extracted the bundled boot_auto.mp3 here.
    private val defaultFile = File(File(app.filesDir, "customer_music"), AppConfig.DEFAULT_BOOT_AUDIO_FILENAME)

    /**
     * Replaces the file with that many zero bytes and returns it, so only the size decides whether
     * the file is usable.
     */
    private fun File.fill(size: Int) = apply { writeBytes(ByteArray(size)) }

    @Test
    fun customFileComesFirstThenCustomerMusicDefaultAndFilesUnder1024BytesAreSkipped() {
        val custom = File(app.filesDir, "my_boot.mp3").fill(1024)
        AppPrefs.setBootAudioPath(custom.absolutePath)
        defaultFile.fill(2048)
        // Exactly 1024 bytes is enough, and the custom file wins over a usable default.
        assertEquals(StartupAudioResolution.FileReady(custom, isCustom = true), AutoBootAudioResolver(app).resolve())

        custom.fill(1023)
        // At 1023 bytes the custom file is skipped and the default is used, marked as not custom.
        assertEquals(StartupAudioResolution.FileReady(defaultFile, isCustom = false), AutoBootAudioResolver(app).resolve())
    }

    @Test
    fun withoutUsableFileFallsBackToRawResourceElseMissing() {
        // No custom path is set in this test and the default file is too small, so only the raw
        // resource is left.
        defaultFile.fill(1023)
        assertEquals(
            StartupAudioResolution.FallbackRawResource(AppConfig.DEFAULT_RAW_GREETING_RES),
            AutoBootAudioResolver(app).resolve()
        )

        // Resources looked up under the framework's package hold no boot_auto raw sound.
        val withoutRaw = object : ContextWrapper(app) {
            override fun getPackageName() = "android"
        }
        assertEquals(StartupAudioResolution.MissingOrInvalid, AutoBootAudioResolver(withoutRaw).resolve())
    }
}
