/*
 * Draws a circular stroke filled with a sweep gradient of the given colors, over two wider and
 * fainter halo strokes, and can spin that gradient around the circle's center. onBoundsChange must
 * run before drawing, since it builds the gradient that all three paints share; until then draw
 * returns at once. A ValueAnimator made at construction feeds rotationAngle and asks for redraws,
 * and draw turns that angle into a shader rotation while spinning. setPlaying switches between a
 * faster, thicker look and the slower base look, and starts the spin if it is not yet running.
 */
package com.solrevik.pro.ui.drawable

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.SweepGradient
import android.graphics.drawable.Drawable
import android.view.animation.LinearInterpolator

import com.solrevik.pro.core.theme.AppDesignTokens

class AnimatedRainbowBorderDrawable(
    private var strokeWidth: Float = 6f,
    private val colors: IntArray = AppDesignTokens.RAINBOW_BORDER_COLORS
) : Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        this.strokeWidth = this@AnimatedRainbowBorderDrawable.strokeWidth
    }

    private val outerHaloPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        // Base halo is 3.2 times the stroke at alpha 40, the same values setPlaying(false) and
        // setAlpha restore.
        this.strokeWidth = this@AnimatedRainbowBorderDrawable.strokeWidth * 3.2f
        alpha = 40
    }

    private val midHaloPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        this.strokeWidth = this@AnimatedRainbowBorderDrawable.strokeWidth * 1.8f
        alpha = 102
    }

    private var rotationAngle = 0f
    private var animator: ValueAnimator? = null
    private var sweepGradient: SweepGradient? = null
    private val shaderMatrix = Matrix()
    private val boundsF = RectF()
    private var isSpinning = false

    init {
        setupAnimator()
    }

    fun isSpinning(): Boolean = isSpinning

    private fun setupAnimator() {
        animator = ValueAnimator.ofFloat(0f, 360f).apply {
            duration = 2800L
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            // Each frame stores the 0 to 360 angle and requests a redraw; draw reads it only while
            // isSpinning is set.
            addUpdateListener { va ->
                rotationAngle = va.animatedValue as Float
                invalidateSelf()
            }
        }
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        boundsF.set(bounds)
        // With the default stroke of 6 the inset is 8.4 per side, so 100 by 100 bounds give an
        // 83.2 wide circle of radius 41.6.
        val inset = strokeWidth * 1.4f
        boundsF.inset(inset, inset)
        
        val cx = boundsF.centerX()
        val cy = boundsF.centerY()
        
        // One gradient object serves all three paints, so the local matrix set in draw rotates
        // them together.
        sweepGradient = SweepGradient(cx, cy, colors, null)
        paint.shader = sweepGradient
        outerHaloPaint.shader = sweepGradient
        midHaloPaint.shader = sweepGradient
    }

    override fun draw(canvas: Canvas) {
        val gradient = sweepGradient ?: return
        
        val cx = boundsF.centerX()
        val cy = boundsF.centerY()
        val radius = Math.min(boundsF.width(), boundsF.height()) / 2f
        
        // Bounds smaller than twice the inset leave a zero or negative radius, and nothing is
        // drawn.
        if (radius <= 0f) return
        
        if (isSpinning) {
            shaderMatrix.setRotate(rotationAngle, cx, cy)
            gradient.setLocalMatrix(shaderMatrix)
        } else {
            // The shared gradient keeps its last matrix, so it is reset to no rotation when not
            // spinning.
            shaderMatrix.setRotate(0f, cx, cy)
            gradient.setLocalMatrix(shaderMatrix)
        }
        
        // Halos go first, widest first, so the sharp stroke is painted on top.
        canvas.drawCircle(cx, cy, radius, outerHaloPaint)
        canvas.drawCircle(cx, cy, radius, midHaloPaint)
        canvas.drawCircle(cx, cy, radius, paint)
    }

    fun setPlaying(playing: Boolean) {
        val speed = if (playing) 1200L else 2800L
        // 1200 ms per turn while playing, 2800 ms otherwise, the same as the starting duration.
        animator?.duration = speed
        
        val strokeMultiplier = if (playing) 1.35f else 1f
        paint.strokeWidth = strokeWidth * strokeMultiplier
        
        outerHaloPaint.strokeWidth = strokeWidth * if (playing) 4.2f else 3.2f
        midHaloPaint.strokeWidth = strokeWidth * if (playing) 2.4f else 1.8f
        
        // Either value of playing starts a stopped spin; only stopAnimation stops it.
        if (!isSpinning) {
            startAnimation()
        } else {
            invalidateSelf()
        }
    }

    fun startAnimation() {
        if (isSpinning) return
        isSpinning = true
        animator?.start()
        invalidateSelf()
    }

    fun stopAnimation() {
        if (!isSpinning) return
        isSpinning = false
        animator?.cancel()
        // The angle returns to 0 so a later start shows the unrotated gradient until the
        // animator's first frame.
        rotationAngle = 0f
        invalidateSelf()
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        // The halos keep their own strength (40 and 102 of 255) scaled by the drawable's alpha.
        outerHaloPaint.alpha = 40 * alpha / 255
        // Integer math: a drawable alpha of 128 gives halo alphas of 20 and 51.
        midHaloPaint.alpha = 102 * alpha / 255
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        outerHaloPaint.colorFilter = colorFilter
        midHaloPaint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
