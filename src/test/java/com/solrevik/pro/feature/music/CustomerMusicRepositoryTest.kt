/*
 * Checks that CustomerMusicRepository keeps local music files inside filesDir/customer_music.
 * Names that resolve anywhere else are refused, and a saved download is moved out of its temp file
 * into that folder.
 */
package com.solrevik.pro.feature.music

import com.solrevik.pro.core.model.CustomerMusicFile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CustomerMusicRepositoryTest {
    private val app = RuntimeEnvironment.getApplication()
    private val repo = CustomerMusicRepository(app)

    @Test
    fun namesOutsideTheMusicFolderAreRejected() {
        // The second name reaches a sibling folder that shares the prefix, so a plain
        // string-prefix test would not reject it. The name "." resolves to the folder itself.
        listOf("../x.mp3", "../customer_music2/x.mp3", ".").forEach { name ->
            assertThrows(IllegalArgumentException::class.java) { repo.getLocalFile(name) }
        }
        assertEquals(File(app.filesDir, "customer_music/a.mp3").canonicalPath, repo.getLocalFile("a.mp3").canonicalPath)
    }

    @Test
    fun savedDownloadReplacesTempFileAndBadNameStillDeletesIt() {
        val temp = File.createTempFile("dload", ".tmp", app.cacheDir).apply { writeText("mp3-data") }
        val saved = repo.saveDownloadedFile(CustomerMusicFile("đón khách.mp3", "http://127.0.0.1/x"), temp)!!
        assertEquals("mp3-data", saved.readText())
        assertEquals(File(app.filesDir, "customer_music").canonicalPath, saved.parentFile!!.canonicalPath)
        assertFalse(temp.exists())

        val temp2 = File.createTempFile("dload", ".tmp", app.cacheDir).apply { writeText("evil") }
        // A name that escapes the folder gives null, yet the temp file is still deleted and
        // nothing is written one level up.
        assertNull(repo.saveDownloadedFile(CustomerMusicFile("../evil.mp3", ""), temp2))
        assertFalse(temp2.exists())
        assertFalse(File(app.filesDir, "evil.mp3").exists())
    }
}
