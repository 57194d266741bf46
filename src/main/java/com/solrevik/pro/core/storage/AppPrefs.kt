/*
 * Wraps one private SharedPreferences file that holds app settings and license state, exposed as
 * typed properties and getter/setter pairs. init must run before any other member, because every
 * accessor reads the lateinit prefs field. init also stamps the first-install time once. Every
 * write goes through apply, so it is asynchronous and reports no failure to the caller. Missing
 * keys fall back to per-key defaults, several of which come from AppConfig.
 */
package com.solrevik.pro.core.storage

import android.content.Context
import android.content.SharedPreferences
import com.solrevik.pro.core.config.AppConfig

/**
 * Cài đặt bền vững của ứng dụng (SharedPreferences). init phải chạy trước khi đọc/ghi.
 */
object AppPrefs {
    const val DIAL_STYLE_NEON = "NEON"
    const val DIAL_STYLE_RADAR = "RADAR"

    private lateinit var prefs: SharedPreferences

    fun init(context: Context) {
        prefs = context.applicationContext.getSharedPreferences("auto_control_prefs", Context.MODE_PRIVATE)
        // Only the first init on an empty store records the time. Later inits leave the stored
        // value untouched.
        if (!prefs.contains("first_install_time")) {
            firstInstallTime = System.currentTimeMillis()
        }
    }

    /**
     * The getter's default is the current time, so a read before the key exists returns "now"
     * rather than a fixed value.
     */
    var firstInstallTime: Long
        get() = prefs.getLong("first_install_time", System.currentTimeMillis())
        set(value) = prefs.edit().putLong("first_install_time", value).apply()

    var isBypassLicense: Boolean
        get() = prefs.getBoolean("bypass_license", AppConfig.BYPASS_LICENSE_DEFAULT)
        set(value) = prefs.edit().putBoolean("bypass_license", value).apply()

    var isLicensed: Boolean
        get() = prefs.getBoolean("is_licensed", false)
        set(value) = prefs.edit().putBoolean("is_licensed", value).apply()

    var deviceId: String?
        get() = prefs.getString("device_id", null)
        set(value) = prefs.edit().putString("device_id", value).apply()

    var licenseKey: String?
        get() = prefs.getString("license_key", null)
        set(value) = prefs.edit().putString("license_key", value).apply()

    var licensePlan: String?
        get() = prefs.getString("license_plan", null)
        set(value) = prefs.edit().putString("license_plan", value).apply()

    var activatedDeviceId: String?
        get() = prefs.getString("activated_device_id", null)
        set(value) = prefs.edit().putString("activated_device_id", value).apply()

    var activationDate: String?
        get() = prefs.getString("activation_date", null)
        set(value) = prefs.edit().putString("activation_date", value).apply()

    var licenseSignature: String?
        get() = prefs.getString("license_signature", null)
        set(value) = prefs.edit().putString("license_signature", value).apply()

    /**
     * An unset URL falls back to AppConfig.DEFAULT_MUSIC_DOWNLOAD_URL, so serverUrlFor then maps
     * the default root onto itself.
     */
    fun getCustomServerUrl(): String =
        prefs.getString("custom_server_url", null) ?: AppConfig.DEFAULT_MUSIC_DOWNLOAD_URL

    fun setCustomServerUrl(url: String) = prefs.edit().putString("custom_server_url", url).apply()

    /** AppConfig's [defaultUrl] with its server root swapped for the custom server's root. */
    fun serverUrlFor(defaultUrl: String): String {
        // Surrounding spaces and trailing slashes are stripped before a /download suffix is
        // removed. For example, " host/download/ " and "host" both give the root "host".
        val root = getCustomServerUrl().trim().trimEnd('/').removeSuffix("/download")
        // Only the first occurrence of the default root inside defaultUrl is replaced. If
        // defaultUrl does not contain it, the URL is returned unchanged.
        return defaultUrl.replaceFirst(AppConfig.DEFAULT_MUSIC_DOWNLOAD_URL.removeSuffix("/download"), root)
    }

    fun isFloatingEnabled(): Boolean = prefs.getBoolean("floating_enabled", false)

    fun setFloatingEnabled(enabled: Boolean) = prefs.edit().putBoolean("floating_enabled", enabled).apply()

    /**
     * A missing style gives DIAL_STYLE_NEON. Any other stored string is returned as is, without
     * checking it against the two constants.
     */
    fun getDialAnimationStyle(): String = prefs.getString("dial_animation_style", null) ?: DIAL_STYLE_NEON

    fun setDialAnimationStyle(style: String) = prefs.edit().putString("dial_animation_style", style).apply()

    fun getBootAudioPath(): String? = prefs.getString("boot_audio_path", null)

    /**
     * Passing null stores null for the key, so the getter returns null again.
     */
    fun setBootAudioPath(path: String?) = prefs.edit().putString("boot_audio_path", path).apply()

    fun isAutoBootEnabled(): Boolean = prefs.getBoolean("auto_boot_enabled", false)

    fun setAutoBootEnabled(enabled: Boolean) = prefs.edit().putBoolean("auto_boot_enabled", enabled).apply()

    /**
     * Ducking counts as on until the user turns it off.
     */
    fun isAudioFocusDuckingEnabled(): Boolean = prefs.getBoolean("audio_focus_ducking", true)

    fun setAudioFocusDuckingEnabled(enabled: Boolean) = prefs.edit().putBoolean("audio_focus_ducking", enabled).apply()
}
