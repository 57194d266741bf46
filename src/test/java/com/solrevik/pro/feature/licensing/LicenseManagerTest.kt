/*
 * Covers the seven-day trial window, the order in which LicenseManager picks its plan label, and
 * refusal of a wrong activation key both offline and by an unreachable server. Each test starts
 * with the trial running and 7 days left.
 */
package com.solrevik.pro.feature.licensing

import com.solrevik.pro.core.storage.AppPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.ServerSocket
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class LicenseManagerTest {
    /**
     * One day in milliseconds, 86,400,000.
     */
    private val day = 24L * 60 * 60 * 1000

    @Test
    fun trialRunsSevenDaysFromFirstInstall() {
        assertTrue(LicenseManager.isTrialActive())
        assertEquals(7L, LicenseManager.getTrialDaysRemaining())
        // Eight days back is past the seven-day window, and the remaining count is held at 0
        // rather than going negative.
        AppPrefs.firstInstallTime = System.currentTimeMillis() - 8 * day
        assertFalse(LicenseManager.isTrialActive())
        assertEquals(0L, LicenseManager.getTrialDaysRemaining())
        // An install time in the future does not count as an active trial.
        AppPrefs.firstInstallTime = System.currentTimeMillis() + day // clock turned back
        assertFalse(LicenseManager.isTrialActive())
    }

    @Test
    fun planPrefersLicenceThenTrialThenBypass() {
        assertEquals("DÙNG THỬ 7N", LicenseManager.getLicensePlan())
        AppPrefs.firstInstallTime = System.currentTimeMillis() - 8 * day
        // The trial is over but bypass is on by default, so the bypass label follows; turning
        // bypass off leaves the unactivated label.
        assertEquals("OFFLINE PRO", LicenseManager.getLicensePlan())
        AppPrefs.isBypassLicense = false
        assertEquals("CHƯA KÍCH HOẠT", LicenseManager.getLicensePlan())
        AppPrefs.isLicensed = true
        // A licence wins over the expired trial. The label is "PRO" until licensePlan holds a
        // value, and that value is then returned as stored.
        assertEquals("PRO", LicenseManager.getLicensePlan())
        AppPrefs.licensePlan = "LIFETIME_RESCUE"
        assertEquals("LIFETIME_RESCUE", LicenseManager.getLicensePlan())
    }

    @Test
    fun wrongRescueKeyIsRefused() {
        val app = RuntimeEnvironment.getApplication()
        val deviceId = LicenseManager.getDeviceId(app)
        // Device ids are TB followed by three groups of four upper-case hex digits, and both
        // providers give the same id.
        assertTrue(deviceId.matches(Regex("TB-[0-9A-F]{4}-[0-9A-F]{4}-[0-9A-F]{4}")))
        assertEquals(deviceId, DeviceIdProvider.getDeviceId(app))
        assertFalse(LicenseManager.verifyOfflineRescueKey(deviceId, "RESCUE-0000-0000-0000"))

        // Not a rescue key, so it goes to the server; a closed local port refuses it.
        val closedPort = ServerSocket(0).use { it.localPort }
        AppPrefs.setCustomServerUrl("http://127.0.0.1:$closedPort")
        val done = CountDownLatch(1)
        var accepted = true
        // The callback runs off the test thread. Because accepted starts true, only a call with ok
        // false passes, and the latch makes that write visible after await returns.
        LicenseManager.activateWithKeyAsync(app, "rescue-0000-0000-0000") { ok, _ -> accepted = ok; done.countDown() }
        assertTrue(done.await(20, TimeUnit.SECONDS))
        assertFalse(accepted)
        assertFalse(AppPrefs.isLicensed)
    }
}
