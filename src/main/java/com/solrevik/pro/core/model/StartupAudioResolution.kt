/*
 * Sealed result with three shown outcomes: a ready File with its isCustom flag, a fallback raw
 * resource named by string, or MissingOrInvalid.
 */
package com.solrevik.pro.core.model

import java.io.File

sealed class StartupAudioResolution {
    data class FileReady(val file: File, val isCustom: Boolean) : StartupAudioResolution()
    data class FallbackRawResource(val resourceName: String) : StartupAudioResolution()
    data object MissingOrInvalid : StartupAudioResolution()
}
