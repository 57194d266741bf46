/*
 * Runs CustomerMusicApiClient against BackendStub, which serves per-phone folders under a
 * temporary data directory, and against a server with a fixed reply. A search returns a package of
 * files with download URLs, and downloadFile fetches one of them into a local file. Failures show
 * as null from search and as false from download.
 */
package com.solrevik.pro.feature.music

import backend.BackendStub
import com.solrevik.pro.core.storage.AppPrefs
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CustomerMusicApiClientTest {
    @get:Rule val tmp = TemporaryFolder()
    private lateinit var server: HttpServer
    private lateinit var root: String
    /**
     * 2048 bytes that cycle through every byte value, because toByte wraps, so a byte-for-byte
     * compare catches truncation or reordering.
     */
    private val voice = ByteArray(2048) { it.toByte() }

    @Before
    fun startStub() {
        // Each folder is named after a phone number, and its files are what a search for that
        // number lists.
        File(tmp.root, "data/music/0901234567").apply { mkdirs() }.let {
            File(it, "lên xe.mp3").writeBytes(voice)
            File(it, "xuống xe.mp3").writeBytes(voice)
        }
        File(tmp.root, "data/music/0900000000").apply { mkdirs() }.let { File(it, "tiny.mp3").writeBytes(ByteArray(1024)) }
        // Port 0 lets the stub take a free port, which is read back to build root.
        server = BackendStub.start(0, File(tmp.root, "data"))
        root = "http://127.0.0.1:${server.address.port}"
    }

    @After
    fun stopStub() = server.stop(0)

    @Test
    fun searchWorksWithBothServerFormsAndDownloadsTheListedFile() {
        // The bare root with a trailing slash and the root with /download must both lead to the
        // same search and download paths.
        for (base in listOf("$root/", "$root/download")) {
            AppPrefs.setCustomServerUrl(base)
            val pkg = CustomerMusicApiClient().searchMusicByPhone("0901234567")!!
            assertEquals(listOf("lên xe.mp3", "xuống xe.mp3"), pkg.files.map { it.fileName })
            // The out folder does not exist beforehand, so a pass shows downloadFile can still
            // write there. The second round overwrites this file.
            val dest = File(tmp.root, "out/lên xe.mp3")
            assertTrue(CustomerMusicApiClient().downloadFile(pkg.files[0].downloadUrl, dest))
            assertArrayEquals(voice, dest.readBytes())
        }
    }

    @Test
    fun downloadOf1024BytesOrLessCountsAsFailed() {
        AppPrefs.setCustomServerUrl(root)
        // The listed file is exactly 1024 bytes, and a download of that size counts as failed.
        val pkg = CustomerMusicApiClient().searchMusicByPhone("0900000000")!!
        assertFalse(CustomerMusicApiClient().downloadFile(pkg.files.single().downloadUrl, File(tmp.root, "tiny.mp3")))
    }

    @Test
    fun unknownNumberOrStoppedServerGivesNull() {
        AppPrefs.setCustomServerUrl(root)
        assertNull(CustomerMusicApiClient().searchMusicByPhone("0999999999"))
        server.stop(0)
        // A stopped server gives null here, not an exception.
        assertNull(CustomerMusicApiClient().searchMusicByPhone("0901234567"))
    }

    @Test
    fun parsesFilesGivenAsStringsOrObjectsAndSnakeCaseCustomerName() {
        // Files come either as a bare string or as an object with file or name. The object that
        // has only size has no name and is left out of the list.
        val reply = """{"success":true,"customer_name":"Anh Tư","files":["a.mp3",{"file":"lên xe.mp3"},{"name":"b.mp3"},{"size":3}]}"""
        val other = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            // Only /download/search is served, so a pass shows that a bare root gets /download
            // added before /search. The reply is the same for any phone.
            createContext("/download/search") { ex ->
                val bytes = reply.toByteArray()
                ex.sendResponseHeaders(200, bytes.size.toLong())
                ex.responseBody.use { it.write(bytes) }
            }
            start()
        }
        try {
            val base = "http://127.0.0.1:${other.address.port}"
            AppPrefs.setCustomServerUrl(base)
            val pkg = CustomerMusicApiClient().searchMusicByPhone("0901234567")!!
            assertEquals("Anh Tư", pkg.customerName)
            assertEquals(listOf("a.mp3", "lên xe.mp3", "b.mp3"), pkg.files.map { it.fileName })
            // The download URL sits under root plus /download, with the file name form-encoded: a
            // space becomes a plus sign and ê becomes its UTF-8 bytes.
            assertEquals("$base/download/download?phone=0901234567&file=l%C3%AAn+xe.mp3&source=android", pkg.files[1].downloadUrl)
        } finally {
            other.stop(0)
        }
    }
}
