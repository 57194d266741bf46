/*
 * Unit tests for ButtonPosition conversions between pixel coordinates and fractions of the screen
 * size.
 */
package com.solrevik.pro.core.model

import org.junit.Assert.assertEquals
import org.junit.Test

class ButtonPositionTest {

    @Test
    fun fromPixelsClampsAndFallsBackOnZeroSize() {
        // x = 2000 on a width of 1920 clamps to 1, and y = −10 clamps to 0, while the raw pixels
        // are kept as given. A zero screen size gives the centre, 0.5.
        val clamped = ButtonPosition.fromPixels(2000, -10, 1920, 1080)
        assertEquals(ButtonPosition(1f, 0f, 2000, -10), clamped)
        val noSize = ButtonPosition.fromPixels(960, 540, 0, 0)
        assertEquals(0.5f, noSize.normalizedX, 0.0001f)
        assertEquals(0.5f, noSize.normalizedY, 0.0001f)
    }

    @Test
    fun toPixelsUsesNormalizedThenPixelThenDefaults() {
        // 0.25 × 1080 = 270 and 0.5 × 1080 = 540. The later cases show the fallback order: stored
        // pixels when the fractions are zero, then fixed defaults.
        assertEquals(Pair(270, 540), ButtonPosition.toPixels(ButtonPosition(0.25f, 0.5f), 1080, 1080))
        assertEquals(Pair(960, 540), ButtonPosition.toPixels(ButtonPosition(0.5f, 0.5f), 0, -1))
        assertEquals(Pair(45, 120), ButtonPosition.toPixels(ButtonPosition(0f, 0f, 45, 120), 1920, 1080))
        assertEquals(Pair(30, 300), ButtonPosition.toPixels(ButtonPosition(0f, 0f, 0, 0), 1920, 1080))
    }
}
