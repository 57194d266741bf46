/*
 * Owns the overlay windows for the enabled floating buttons, plus a temporary trash strip shown
 * while a button is dragged. showButtons rebuilds every window from FloatingButtonStore and places
 * each one at its saved drag position when ButtonPositionStore has one. buttonWindows maps each
 * button id to its views, config and layout params, and every other method walks it. Each button's
 * DragTouchListener tells taps from drags by touch slop and moves the window. On release it either
 * stores the new position or, when the button is dropped on the trash, disables the button in the
 * store and removes its window. The playing-button id and the dial style decide each window's
 * animation.
 */
package com.solrevik.pro.service.floating

import android.content.Context
import android.graphics.PixelFormat
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import com.solrevik.pro.R
import com.solrevik.pro.core.logger.DiagnosticJournal
import com.solrevik.pro.core.model.ButtonPosition
import com.solrevik.pro.core.model.FloatingButtonConfig
import com.solrevik.pro.core.storage.AppPrefs
import com.solrevik.pro.core.storage.ButtonPositionStore
import com.solrevik.pro.core.storage.FloatingButtonStore
import com.solrevik.pro.databinding.ViewFloatingButtonBinding
import com.solrevik.pro.databinding.ViewTrashTargetBinding
import com.solrevik.pro.ui.drawable.AnimatedRainbowBorderDrawable
import kotlin.math.abs

/**
 * Quản lý các cửa sổ nút nổi (overlay): hiển thị, kéo thả, thả vào thùng rác để tắt nút,
 * và hiệu ứng nút đang phát (neon xoay hoặc radar nhịp).
 */
class FloatingViewManager(
    private val context: Context,
    private val windowManager: WindowManager,
    private val onClick: (FloatingButtonConfig) -> Unit
) {

    /**
     * Groups what one overlay needs after creation: the config it was built from, its inflated
     * views, and the layout params that the drag listener changes in place.
     */
    private class ButtonWindow(
        val config: FloatingButtonConfig,
        val binding: ViewFloatingButtonBinding,
        val params: WindowManager.LayoutParams
    )

    /**
     * Insertion-ordered map from button id to window. An id is added only after addView succeeds,
     * so every entry is attached to the window manager.
     */
    private val buttonWindows = LinkedHashMap<String, ButtonWindow>()
    /**
     * Non-null exactly while the trash strip is attached. isOverTrash uses this field to know
     * whether a drag is in progress.
     */
    private var trashBinding: ViewTrashTargetBinding? = null
    /**
     * Id of the button shown as playing, or null. It survives showButtons, so rebuilt windows pick
     * up the highlight again.
     */
    private var playingButtonId: String? = null
    /**
     * Distance in pixels a finger must move before a touch counts as a drag.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    fun showButtons() {
        // Clearing first keeps repeated calls from stacking duplicate windows for the same id.
        removeAllButtons()
        val enabledButtons = FloatingButtonStore.loadButtons().filter { it.isEnabled }
        for (config in enabledButtons) {
            addButton(config)
        }
        DiagnosticJournal.log("FloatingView", "Hiển thị ${buttonWindows.size} nút nổi")
        // Styling runs after all windows exist, because applyAnimationStyle only walks
        // buttonWindows.
        applyAnimationStyle(AppPrefs.getDialAnimationStyle())
    }

    fun removeAllButtons() {
        // Keys are copied first because removeButton removes entries from the map during the loop.
        for (id in buttonWindows.keys.toList()) {
            removeButton(id)
        }
        hideTrash()
    }

    fun setVisible(visible: Boolean) {
        for (window in buttonWindows.values) {
            // GONE hides each view but keeps its window and listeners registered, so making them
            // visible again needs no re-adding.
            window.binding.root.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    fun updateAnimationStyle(style: String) {
        applyAnimationStyle(style)
    }

    fun highlightPlayingButton(buttonId: String?) {
        playingButtonId = buttonId
        // The style is read from AppPrefs each time, so a highlight change also applies the
        // currently saved style.
        applyAnimationStyle(AppPrefs.getDialAnimationStyle())
    }

    private fun addButton(config: FloatingButtonConfig) {
        val binding = ViewFloatingButtonBinding.inflate(LayoutInflater.from(context))
        val density = context.resources.displayMetrics.density
        // For example, sizeDp 64 at density 2.75 gives 176 px. toInt truncates any fraction.
        val sizePx = (config.sizeDp * density).toInt()

        binding.tvButtonLabel.text = config.label
        binding.ivButtonIcon.setImageResource(FloatingButtonConfig.iconRes(config.id))
        binding.btnInnerCircle.background = GradientDrawable(
            GradientDrawable.Orientation.TL_BR,
            intArrayOf(config.startColor, config.endColor)
        ).apply {
            shape = GradientDrawable.OVAL
            setStroke(context.resources.getDimensionPixelSize(R.dimen.floating_btn_stroke_width), config.strokeColor)
        }
        binding.root.alpha = config.alpha

        // Vị trí đã kéo được ưu tiên, nếu chưa có thì dùng vị trí trong cấu hình nút
        val (screenWidth, screenHeight) = screenSize()
        // A saved drag position wins over the position stored in the config.
        val position = ButtonPositionStore.getPosition(config.id) ?: config.position
        val (pixelX, pixelY) = ButtonPosition.toPixels(position, screenWidth, screenHeight)

        // TOP|START gravity makes x and y offsets from the top-left corner, which is what the drag
        // listener adds to.
        val params = overlayParams(sizePx, sizePx, Gravity.TOP or Gravity.START).apply {
            x = pixelX
            y = pixelY
        }
        val window = ButtonWindow(config, binding, params)
        // The touch listener consumes every event, so this runs only through the performClick call
        // made on a tap.
        binding.root.setOnClickListener { onClick(config) }
        binding.root.setOnTouchListener(DragTouchListener(window))

        try {
            windowManager.addView(binding.root, params)
            // If addView throws, the window is never recorded, so later removal and styling skip
            // it.
            buttonWindows[config.id] = window
        } catch (e: Exception) {
            DiagnosticJournal.log("FloatingView", "Không thể thêm nút [${config.id}]: ${e.message}")
        }
    }

    private fun removeButton(buttonId: String) {
        // An unknown id returns early, so a second removal of the same id does nothing.
        val window = buttonWindows.remove(buttonId) ?: return
        (window.binding.viewRainbowBorder.background as? AnimatedRainbowBorderDrawable)?.stopAnimation()
        // Stops a running radar pulse so the detached view does not keep animating.
        window.binding.btnInnerCircle.clearAnimation()
        try {
            windowManager.removeView(window.binding.root)
        } catch (e: Exception) {
            DiagnosticJournal.log("FloatingView", "Lỗi gỡ nút [$buttonId]: ${e.message}")
        }
    }

    private fun applyAnimationStyle(style: String) {
        for (window in buttonWindows.values) {
            val isPlaying = window.config.id == playingButtonId
            val border = window.binding.viewRainbowBorder
            val innerCircle = window.binding.btnInnerCircle
            // Any style other than RADAR, including an unknown string, takes the neon branch.
            if (style == AppPrefs.DIAL_STYLE_RADAR) {
                // Radar: không viền cầu vồng, nút đang phát nhịp phóng to/thu nhỏ
                (border.background as? AnimatedRainbowBorderDrawable)?.stopAnimation()
                border.background = null
                border.visibility = View.GONE
                if (isPlaying) {
                    // The pulse starts only when no animation is set, so a pulse already running
                    // is not restarted on each call.
                    if (innerCircle.animation == null) innerCircle.startAnimation(createPulse())
                } else {
                    innerCircle.clearAnimation()
                }
            } else {
                // Neon: viền cầu vồng, chỉ nút đang phát được xoay
                innerCircle.clearAnimation()
                // The rainbow drawable is created once per border and reused on later calls.
                val rainbow = border.background as? AnimatedRainbowBorderDrawable
                    ?: AnimatedRainbowBorderDrawable().also { border.background = it }
                border.visibility = View.VISIBLE
                if (isPlaying) {
                    rainbow.setPlaying(true)
                } else if (rainbow.isSpinning()) {
                    rainbow.setPlaying(false)
                    rainbow.stopAnimation()
                }
            }
        }
    }

    /**
     * Scales from 1.0 to 1.12 around the centre over 700 ms, then reverses, repeating forever.
     */
    private fun createPulse(): Animation =
        ScaleAnimation(
            1f, 1.12f, 1f, 1.12f,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            duration = 700L
            repeatCount = Animation.INFINITE
            repeatMode = Animation.REVERSE
        }

    private fun showTrash() {
        // Only one trash strip exists at a time, even though every move past the slop calls this.
        if (trashBinding != null) return
        val binding = ViewTrashTargetBinding.inflate(LayoutInflater.from(context))
        // The strip spans the full width and trash_target_height from the bottom.
        // FLAG_NOT_TOUCHABLE lets touches pass through it, so the dragged button keeps receiving
        // the gesture.
        val params = overlayParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            context.resources.getDimensionPixelSize(R.dimen.trash_target_height),
            Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        ).apply { flags = flags or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE }
        try {
            windowManager.addView(binding.root, params)
            trashBinding = binding
        } catch (e: Exception) {
            DiagnosticJournal.log("FloatingView", "Không thể hiện thùng rác: ${e.message}")
        }
    }

    private fun hideTrash() {
        val binding = trashBinding ?: return
        // The field is cleared before removeView, so showTrash can add a fresh strip later even if
        // removal throws.
        trashBinding = null
        try {
            windowManager.removeView(binding.root)
        } catch (e: Exception) {
            DiagnosticJournal.log("FloatingView", "Lỗi gỡ thùng rác: ${e.message}")
        }
    }

    /** Thùng rác là dải dưới đáy màn hình; so với vị trí ngón tay. */
    private fun isOverTrash(rawY: Float): Boolean {
        // With no trash showing, no position counts as over it.
        if (trashBinding == null) return false
        val screenHeight = screenSize().second
        // Only the finger's Y is tested, not the button's bounds or X. For example, with a 2400 px
        // tall screen and a 200 px trash height, rawY of 2200 or more counts as over the trash.
        return rawY >= screenHeight - context.resources.getDimensionPixelSize(R.dimen.trash_target_height)
    }

    private fun disableButton(config: FloatingButtonConfig) {
        // The list is reloaded from storage instead of using the cached config, so the other
        // buttons' stored settings are written back unchanged.
        val updated = FloatingButtonStore.loadButtons().map {
            if (it.id == config.id) it.copy(isEnabled = false) else it
        }
        // The store is updated before the window is removed, and saveButtons' LiveData update
        // tells observers that the button is now disabled.
        FloatingButtonStore.saveButtons(updated)
        removeButton(config.id)
        DiagnosticJournal.log("FloatingView", "Nút [${config.id}] được thả vào thùng rác -> đã tắt")
    }

    private fun screenSize(): Pair<Int, Int> {
        val metrics = context.resources.displayMetrics
        return Pair(metrics.widthPixels, metrics.heightPixels)
    }

    /**
     * TYPE_APPLICATION_OVERLAY needs the draw-over-other-apps permission. FLAG_NOT_FOCUSABLE
     * leaves key input to whatever is underneath.
     */
    private fun overlayParams(width: Int, height: Int, gravity: Int) = WindowManager.LayoutParams(
        width,
        height,
        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
        PixelFormat.TRANSLUCENT
    ).apply { this.gravity = gravity }

    private inner class DragTouchListener(private val window: ButtonWindow) : View.OnTouchListener {
        /**
         * The window position and raw finger position are captured at ACTION_DOWN. Moves apply
         * offsets from these, so the button follows the finger without drift.
         */
        private var startX = 0
        private var startY = 0
        private var downRawX = 0f
        private var downRawY = 0f
        private var isDragging = false

        override fun onTouch(view: View, event: MotionEvent): Boolean {
            val params = window.params
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    startX = params.x
                    startY = params.y
                    downRawX = event.rawX
                    downRawY = event.rawY
                    isDragging = false
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = event.rawX - downRawX
                    val dy = event.rawY - downRawY
                    // For example, with a touch slop of 24 px, a 10 px wobble stays a tap, while
                    // 30 px on either axis starts the drag and shows the trash.
                    if (!isDragging && (abs(dx) > touchSlop || abs(dy) > touchSlop)) {
                        isDragging = true
                        showTrash()
                    }
                    if (isDragging) {
                        // dx and dy are truncated toward zero before they are added.
                        params.x = startX + dx.toInt()
                        params.y = startY + dy.toInt()
                        windowManager.updateViewLayout(view, params)
                        // The strip's background changes to the hover look while the finger is
                        // inside the trash band.
                        trashBinding?.trashTargetRoot?.setBackgroundResource(
                            if (isOverTrash(event.rawY)) R.drawable.bg_tesla_trash_dock_hover
                            else R.drawable.bg_tesla_trash_dock
                        )
                    }
                }
                MotionEvent.ACTION_UP -> {
                    if (!isDragging) {
                        // This is the tap path. Because the listener consumes all events, the
                        // click fires here.
                        view.performClick()
                    } else {
                        // The trash test must run before hideTrash, because isOverTrash returns
                        // false once trashBinding is cleared.
                        val droppedOnTrash = isOverTrash(event.rawY)
                        hideTrash()
                        if (droppedOnTrash) {
                            disableButton(window.config)
                        } else {
                            val (screenWidth, screenHeight) = screenSize()
                            // The position is stored both normalized and in pixels against the
                            // current screen size, so it can be placed again later.
                            ButtonPositionStore.savePosition(
                                window.config.id,
                                ButtonPosition.fromPixels(params.x, params.y, screenWidth, screenHeight)
                            )
                        }
                    }
                    isDragging = false
                }
                MotionEvent.ACTION_CANCEL -> {
                    // A cancelled drag hides the trash but saves nothing. The window stays where
                    // it was moved until the next showButtons restores the stored position.
                    hideTrash()
                    isDragging = false
                }
            }
            // Returning true claims every event, which is why taps need the explicit performClick.
            return true
        }
    }
}
