package com.lorvano.app.ui.screens

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculateCentroid
import androidx.compose.foundation.gestures.calculateCentroidSize
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.positionChanged
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.abs

/**
 * 灯箱手势处理器
 * 负责处理捏合缩放与平移手势
 */
class LightboxGestureHandler(
    private val scaleAnimatable: Animatable<Float, AnimationVector1D>,
    private val isChromeVisible: Boolean,
    private val onChromeVisibilityChange: (Boolean) -> Unit,
    private val onStateChange: (LightboxState) -> Unit,
    private val fitWidth: Float,
    private val viewportWidth: Float,
    private val fitHeight: Float,
    private val viewportHeight: Float,
    private val centerX: Float,
    private val centerY: Float,
    private val offsetXAnimatable: Animatable<Float, AnimationVector1D>,
    private val offsetYAnimatable: Animatable<Float, AnimationVector1D>,
    private val coroutineScope: CoroutineScope
) : PointerInputEventHandler {

    /**
     * Each gesture first waits until the combined pinch or pan passes the touch slop, then applies
     * every later event to the scale and offset animatables; a scale under 1.05 on lift snaps back
     * to fit.
     */
    override suspend fun PointerInputScope.invoke() {
        awaitEachGesture {
            // 等待第一根手指按下（不要求事件未被消费）
            awaitFirstDown(requireUnconsumed = false)

            // 捏合缩放检测
            var currentScale = 1f
            var accumulatedZoom = 1f
            var accumulatedPan = Offset.Zero
            var zoomStarted = false
            val touchSlop = viewConfiguration.touchSlop

            do {
                val event = awaitPointerEvent()
                // True once another handler has consumed any change; the event is then skipped and
                // the loop ends, handing the gesture over.
                val zoomEventPans = event.changes.any { it.isConsumed }

                if (!zoomEventPans) {
                    val zoomChange = event.calculateZoom()
                    val panChange = event.calculatePan()

                    if (!zoomStarted) {
                        accumulatedZoom *= zoomChange
                        accumulatedPan += panChange

                        // Converts zoom into pixels of finger spread: an accumulated zoom of 1.1
                        // with a 200 px centroid size gives 20 px, which is compared with the
                        // touch slop.
                        val scaleDiff = abs(1 - accumulatedZoom) * event.calculateCentroidSize(useCurrent = false)
                        val panDiff = accumulatedPan.getDistance()
                        if (scaleDiff > touchSlop || panDiff > touchSlop) {
                            zoomStarted = true
                        }
                    }

                    if (zoomStarted) {
                        val centroid = event.calculateCentroid(useCurrent = false)
                        currentScale = scaleAnimatable.value

                        if (zoomChange != 1f || panChange != Offset.Zero) {
                            // 捏合开始时隐藏控件
                            if (isChromeVisible) {
                                // isChromeVisible is fixed for this handler's life, so this fires
                                // on every moving event if it was true at construction.
                                onChromeVisibilityChange(false)
                            }
                            // 如果已放大，切换到FILL状态
                            if (currentScale > 1f) {
                                onStateChange(LightboxState.FILL)
                            }

                            // 计算新缩放值
                            val newScale = (currentScale * zoomChange).coerceIn(1f, 4f)

                            // 计算新偏移量（锚点跟随）
                            val scaledImageWidth = fitWidth * newScale
                            val scaledImageHeight = fitHeight * newScale

                            // Allows half the overflow on each side: fit width 1000 at scale 2 in
                            // a 1080 viewport gives ±460. An image that fits is held centred at 0.
                            val maxOffsetX = if (scaledImageWidth > viewportWidth) {
                                (scaledImageWidth - viewportWidth) / 2f
                            } else {
                                0f
                            }
                            val maxOffsetY = if (scaledImageHeight > viewportHeight) {
                                (scaledImageHeight - viewportHeight) / 2f
                            } else {
                                0f
                            }

                            // 图片中心坐标系下的双指中点
                            val pivotX = centroid.x - centerX
                            val pivotY = centroid.y - centerY

                            // 旧偏移在新缩放下保持位置
                            val adjustedOffsetX = offsetXAnimatable.value * zoomChange + pivotX * (1 - zoomChange)
                            val adjustedOffsetY = offsetYAnimatable.value * zoomChange + pivotY * (1 - zoomChange)

                            // 加上平移增量
                            val newOffsetX = (adjustedOffsetX + panChange.x).coerceIn(-maxOffsetX, maxOffsetX)
                            val newOffsetY = (adjustedOffsetY + panChange.y).coerceIn(-maxOffsetY, maxOffsetY)

                            // 实时跟随手指
                            coroutineScope.launch {
                                applyZoomAndPan(
                                    scaleAnimatable = scaleAnimatable,
                                    newScale = newScale,
                                    offsetXAnimatable = offsetXAnimatable,
                                    newOffsetX = newOffsetX,
                                    offsetYAnimatable = offsetYAnimatable,
                                    newOffsetY = newOffsetY
                                )
                            }
                        }

                        // Moves are consumed only while zoomed in, so at fit scale drags stay
                        // available to other handlers.
                        if (currentScale > 1.005f) {
                            event.changes.forEach { pointerInputChange ->
                                if (pointerInputChange.positionChanged()) {
                                    pointerInputChange.consume()
                                }
                            }
                        }
                    }
                }
            } while (!zoomEventPans && event.changes.any { it.pressed })

            // 捏合结束后：如果缩放太小，恢复FIT状态
            currentScale = scaleAnimatable.value
            // The three resets run in parallel coroutines, and FIT is reported at once without
            // waiting for them.
            if (currentScale < 1.05f) {
                coroutineScope.launch {
                    resetScale(scaleAnimatable)
                }
                coroutineScope.launch {
                    resetOffsetX(offsetXAnimatable)
                }
                coroutineScope.launch {
                    resetOffsetY(offsetYAnimatable)
                }
                onStateChange(LightboxState.FIT)
            }
        }
    }
}
