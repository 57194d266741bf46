/*
 * Checks whether the installed package was signed with the expected certificate. It hashes each
 * signer certificate that the package manager reports and compares the hash, as text, with a fixed
 * constant. verify is the only entry point. Any exception along the way is logged to
 * DiagnosticJournal and gives false.
 */
package com.solrevik.pro.core.security

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Build
import com.solrevik.pro.core.logger.DiagnosticJournal
import java.security.MessageDigest

/**
 * Kiểm tra chữ ký APK: SHA-256 của chứng chỉ ký phải trùng với chứng chỉ phát hành.
 */
object AppSignatureVerifier {
    private const val RELEASE_CERT_SHA256 = "RELEASE_CERT_SHA256_PLACEHOLDER"

    fun verify(context: Context): Boolean {
        return try {
            // The check passes if any signer matches. With no signers at all, any returns false.
            signatures(context).any { sha256(it.toByteArray()) == RELEASE_CERT_SHA256 }
        } catch (e: Exception) {
            DiagnosticJournal.log("Security", "Lỗi kiểm tra chữ ký: ${e.message}")
            false
        }
    }

    @Suppress("DEPRECATION")
    private fun signatures(context: Context): Array<Signature> {
        val pm = context.packageManager
        // From API 28 the signing-certificate query is tried first. If it yields no signers,
        // control falls through to the GET_SIGNATURES lookup, and a null result becomes an empty
        // array.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val info = pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNING_CERTIFICATES)
            info.signingInfo?.apkContentsSigners?.let { return it }
        }
        return pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES).signatures ?: emptyArray()
    }

    /**
     * Each byte becomes two uppercase hex digits with no separator, so a 32-byte digest gives 64
     * characters. These must equal the constant exactly, case included.
     */
    private fun sha256(bytes: ByteArray): String =
        MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02X".format(it) }
}
