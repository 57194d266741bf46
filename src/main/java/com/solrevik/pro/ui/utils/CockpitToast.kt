package com.solrevik.pro.ui.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

/**
 * Thông báo ngắn kiểu buồng lái; gọi được từ mọi luồng (luôn hiển thị trên luồng chính).
 */
object CockpitToast {
    private val mainHandler = Handler(Looper.getMainLooper())

    fun show(context: Context, message: String, isLong: Boolean = false) {
        val appContext = context.applicationContext
        val showIt = { Toast.makeText(appContext, message, if (isLong) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show() }
        if (Looper.myLooper() == Looper.getMainLooper()) showIt() else mainHandler.post { showIt() }
    }

    fun showSuccess(context: Context, message: String) = show(context, "✅ $message")

    fun showWarning(context: Context, message: String) = show(context, "⚠️ $message", true)
}
