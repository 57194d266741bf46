/*
 * Checks how MusicAutoAssigner maps file names by keyword to floating buttons and to the boot
 * audio. Assignments are read back from FloatingButtonStore and AppPrefs, and the paths do not
 * need to exist.
 */
package com.solrevik.pro.feature.music

import com.solrevik.pro.core.model.FloatingButtonConfig
import com.solrevik.pro.core.storage.AppPrefs
import com.solrevik.pro.core.storage.FloatingButtonStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MusicAutoAssignerTest {

    @Before
    fun resetAssignments() {
        FloatingButtonStore.saveButtons(FloatingButtonConfig.createDefaultButtons())
        AppPrefs.setBootAudioPath(null)
    }

    /**
     * first throws if no button has the given id.
     */
    private fun audioOf(id: String) = FloatingButtonStore.loadButtons().first { it.id == id }.audioFilePath

    @Test
    fun keywordsPickButtonsAndBootAudio() {
        MusicAutoAssigner.autoAssignFiles(listOf(
            File("/m/XUỐNG XE.mp3"), File("/m/Trạm Dừng Chân.mp3"), File("/m/Lời chào.mp3"),
            File("/m/bài hát.mp3"), File("/m/Lên xe.mp3")
        ))
        assertEquals("/m/Lên xe.mp3", audioOf(FloatingButtonConfig.ID_UP))
        assertEquals("/m/XUỐNG XE.mp3", audioOf(FloatingButtonConfig.ID_DOWN))
        assertEquals("/m/Trạm Dừng Chân.mp3", audioOf(FloatingButtonConfig.ID_REST))
        assertNull(audioOf(FloatingButtonConfig.ID_STOP))
        assertEquals("/m/Lời chào.mp3", AppPrefs.getBootAudioPath())
    }

    @Test
    fun laterFileOverridesAndFirstKeywordWins() {
        MusicAutoAssigner.autoAssignFiles(listOf(
            File("/m/up1.mp3"), File("/m/boot.mp3"), File("/m/up2.mp3"), File("/m/pickup down.mp3")
        ))
        // up1, then up2, then the file holding both an up and a down keyword each replace the up
        // audio. That last file goes to up only, so down stays empty.
        assertEquals("/m/pickup down.mp3", audioOf(FloatingButtonConfig.ID_UP))
        assertNull(audioOf(FloatingButtonConfig.ID_DOWN))
        assertEquals("/m/boot.mp3", AppPrefs.getBootAudioPath())
    }
}
