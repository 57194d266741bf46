/*
 * Stores the whole floating-button list as one JSON array string and republishes it through a
 * LiveData. init opens the prefs file and seeds the LiveData from loadButtons. saveButtons writes
 * the array, then pushes the same list to observers. loadButtons reads storage directly on each
 * call and returns the default set when nothing has been saved. toJson and fromJson must stay in
 * step, field by field and key by key.
 */
package com.solrevik.pro.core.storage

import android.content.Context
import android.content.SharedPreferences
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.solrevik.pro.core.model.ButtonPosition
import com.solrevik.pro.core.model.FloatingButtonConfig
import com.solrevik.pro.core.model.FloatingButtonType
import org.json.JSONArray
import org.json.JSONObject

/**
 * Lưu danh sách nút nổi (JSON trong SharedPreferences). Chưa lưu gì thì trả về bộ nút mặc định.
 */
object FloatingButtonStore {
    private lateinit var prefs: SharedPreferences
    private val liveButtons = MutableLiveData<List<FloatingButtonConfig>>()

    /** Danh sách nút hiện tại, cập nhật sau mỗi lần lưu. */
    val buttons: LiveData<List<FloatingButtonConfig>> get() = liveButtons

    fun init(context: Context) {
        prefs = context.applicationContext.getSharedPreferences("floating_buttons", Context.MODE_PRIVATE)
        liveButtons.value = loadButtons()
    }

    fun loadButtons(): List<FloatingButtonConfig> {
        // A missing key gives the defaults. A stored string that does not parse makes JSONArray or
        // fromJson throw to the caller.
        val json = prefs.getString("buttons_json", null) ?: return FloatingButtonConfig.createDefaultButtons()
        val array = JSONArray(json)
        return (0 until array.length()).map { fromJson(array.getJSONObject(it)) }
    }

    fun saveButtons(buttons: List<FloatingButtonConfig>) {
        val array = JSONArray()
        buttons.forEach { array.put(toJson(it)) }
        prefs.edit().putString("buttons_json", array.toString()).apply()
        // setValue is allowed only on the main thread, so saves from other threads use postValue,
        // which delivers later. Reading buttons.value right after such a save can still show the
        // old list.
        if (Looper.myLooper() == Looper.getMainLooper()) liveButtons.value = buttons else liveButtons.postValue(buttons)
    }

    private fun toJson(b: FloatingButtonConfig) = JSONObject().apply {
        put("id", b.id)
        put("label", b.label)
        put("type", b.type.name)
        // A null path is written as JSONObject.NULL, so the key stays present and fromJson's
        // isNull check restores null.
        put("audioFilePath", b.audioFilePath ?: JSONObject.NULL)
        put("startColor", b.startColor)
        put("endColor", b.endColor)
        put("strokeColor", b.strokeColor)
        // Floats are stored as doubles and narrowed back with toFloat in fromJson.
        put("alpha", b.alpha.toDouble())
        put("sizeDp", b.sizeDp)
        put("isEnabled", b.isEnabled)
        put("normalizedX", b.position.normalizedX.toDouble())
        put("normalizedY", b.position.normalizedY.toDouble())
        put("pixelX", b.position.pixelX)
        put("pixelY", b.position.pixelY)
    }

    /**
     * valueOf throws for a stored type name that no longer matches a FloatingButtonType constant.
     * getString, getInt and the other getters throw if a key is absent.
     */
    private fun fromJson(o: JSONObject) = FloatingButtonConfig(
        id = o.getString("id"),
        label = o.getString("label"),
        type = FloatingButtonType.valueOf(o.getString("type")),
        audioFilePath = if (o.isNull("audioFilePath")) null else o.getString("audioFilePath"),
        startColor = o.getInt("startColor"),
        endColor = o.getInt("endColor"),
        strokeColor = o.getInt("strokeColor"),
        alpha = o.getDouble("alpha").toFloat(),
        sizeDp = o.getInt("sizeDp"),
        isEnabled = o.getBoolean("isEnabled"),
        position = ButtonPosition(
            o.getDouble("normalizedX").toFloat(),
            o.getDouble("normalizedY").toFloat(),
            o.getInt("pixelX"),
            o.getInt("pixelY")
        )
    )
}
