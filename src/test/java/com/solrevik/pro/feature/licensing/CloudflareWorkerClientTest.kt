/*
 * Checks that the licensing client posts JSON to API paths under the root taken from the custom
 * server setting, reads a refusal as false, and throws when the server cannot be reached. A local
 * stub on a free port records one line per request and always answers with success false.
 */
package com.solrevik.pro.feature.licensing

import com.solrevik.pro.core.storage.AppPrefs
import com.sun.net.httpserver.HttpServer
import java.io.IOException
import java.net.InetSocketAddress
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CloudflareWorkerClientTest {
    @Test
    fun postsDeviceJsonUnderTheServerRootAndThrowsWhenItIsDown() {
        val seen = mutableListOf<String>()
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { ex ->
                val body = JSONObject(ex.requestBody.readBytes().toString(Charsets.UTF_8))
                // Each entry is method, path, device_id and code. optString gives an empty string
                // for a missing key, so a request without code leaves a trailing space.
                seen += "${ex.requestMethod} ${ex.requestURI.path} ${body.optString("device_id")} ${body.optString("code")}"
                val reply = """{"success":false,"message":"refused"}""".toByteArray()
                ex.sendResponseHeaders(200, reply.size.toLong())
                ex.responseBody.use { it.write(reply) }
            }
            start()
        }
        // "/download" and trailing slashes of the music setting are not part of the root.
        AppPrefs.setCustomServerUrl(" http://127.0.0.1:${server.address.port}/download/ ")
        val client = CloudflareWorkerClient()
        // Both calls reach the stub, and its success false reply makes each of them return false.
        assertFalse(client.activateWithCode("DEV-1", "ACP-KEY"))
        assertFalse(client.checkEntitlement("DEV-1"))
        assertEquals(listOf("POST /api/activate DEV-1 ACP-KEY", "POST /api/entitlement DEV-1 "), seen)

        server.stop(0)
        // With the stub stopped the connection fails, and checkEntitlement lets the IOException
        // out instead of returning false.
        assertThrows(IOException::class.java) { client.checkEntitlement("DEV-1") }
    }
}
