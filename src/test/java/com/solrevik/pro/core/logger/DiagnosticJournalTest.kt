/*
 * Checks that DiagnosticJournal keeps only its newest 300 entries and that clear empties it.
 */
package com.solrevik.pro.core.logger

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DiagnosticJournalTest {

    @Test
    fun keepsOnlyTheNewestEntriesAndClears() {
        DiagnosticJournal.clear()
        // 350 entries go in and 300 remain, so entries 0 to 49 are dropped and the first kept is
        // "dòng 50". Each entry ends with "tag: message".
        repeat(350) { DiagnosticJournal.log("T", "dòng $it") }
        val logs = DiagnosticJournal.getRecentLogs()
        assertEquals(300, logs.size)
        assertTrue(logs.first().endsWith("T: dòng 50"))
        assertTrue(logs.last().endsWith("T: dòng 349"))
        DiagnosticJournal.clear()
        assertTrue(DiagnosticJournal.getRecentLogs().isEmpty())
    }
}
