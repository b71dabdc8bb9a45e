/*
 * Turns touch input on the lightbox into changes of three shared Animatables (scale, X offset, Y
 * offset), plus callbacks that report LightboxState and chrome visibility. The function builds a
 * tap handler: a double tap animates between scale 1 with zero offsets and a 2.5x fill placed near
 * the tap, and a single tap toggles chrome or leaves DETAIL. The class runs a pinch-and-pan loop
 * that, once movement passes touch slop, snaps scale (clamped to 1..4) and offsets (clamped to
 * half the overflow past the viewport) on each moving event. After release it falls back to FIT
 * when scale is under 1.05. Both read isChromeVisible and lightboxState as the values passed when
 * built, so later values are seen only by a newly built handler.
 */
package com.lorvano.app.ui.screens

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculateCentroid
import androidx.compose.foundation.gestures.calculateCentroidSize
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.positionChanged
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 点击手势处理器：双击根据当前状态执行 FIT↔FILL 缩放切换，单击切换界面元素显隐。
 *
 * - 当前非 FIT（scale > 1.005）→ 动画回弹到 FIT（scale=1.0, offset=0 居中显示）
 * - 当前 FIT（scale ≤ 1.005）→ 动画到 FILL（scale=2.5x, offset 调整到双击点 + 1.5x 放大）
 *
 * @param scaleAnimatable 缩放值 Animatable
 * @param offsetXAnimatable X 轴偏移 Animatable
 * @param offsetYAnimatable Y 轴偏移 Animatable
 * @param fitWidth FIT 状态照片显示宽度
 * @param fitHeight FIT 状态照片显示高度
 * @param viewportWidth Lightbox 可视区域宽度
 * @param viewportHeight Lightbox 可视区域高度
 * @param centerX 可视区域中心 X 坐标
 * @param centerY 可视区域中心 Y 坐标
 */
fun lightboxGestureHandler(
    scaleAnimatable: Animatable<Float, AnimationVector1D>,
    coroutineScope: CoroutineScope,
    onStateChange: (LightboxState) -> Unit,
    fitWidth: Float,
    viewportWidth: Float,
    fitHeight: Float,
    viewportHeight: Float,
    centerX: Float,
    centerY: Float,
    onChromeVisibilityChange: (Boolean) -> Unit,
    offsetXAnimatable: Animatable<Float, AnimationVector1D>,
    offsetYAnimatable: Animatable<Float, AnimationVector1D>,
    lightboxState: LightboxState,
    isChromeVisible: Boolean
): PointerInputEventHandler = PointerInputEventHandler {
    // With onDoubleTap set, detectTapGestures holds a single tap until the double-tap timeout
    // passes, so onTap fires slightly late.
    detectTapGestures(
        onDoubleTap = { tapOffset ->
            val currentScale = scaleAnimatable.value
            val isOverFit = currentScale > 1.005f
            if (isOverFit) {
                // 当前非 FIT → 回弹到 FIT
                coroutineScope.launch {
                    // Each animation gets its own coroutine so scale and both offsets move in
                    // parallel; in one coroutine they would play one after another.
                    scaleAnimatable.animateTo(
                        targetValue = 1.0f,
                        animationSpec = tween(durationMillis = 200)
                    )
                }
                coroutineScope.launch {
                    offsetXAnimatable.animateTo(0f, animationSpec = tween(durationMillis = 200))
                }
                coroutineScope.launch {
                    offsetYAnimatable.animateTo(0f, animationSpec = tween(durationMillis = 200))
                }
                // The state is reported at once, not when the animations end, so callers see FIT
                // while the image is still shrinking.
                onStateChange(LightboxState.FIT)
            } else {
                // 当前 FIT → 动画到 FILL（2.5x + 1.5x 双击点放大）
                val targetFillScale = 2.5f
                // zoomBoost equals targetFillScale minus 1: if scaling is about the centre, a
                // point d from centre lands at 2.5d, and an offset of -1.5d brings it back to d,
                // keeping the tapped point in place before clamping.
                val zoomBoost = 1.5f
                val targetScaledWidth = fitWidth * targetFillScale
                // Offset limit is half of how far the scaled image overflows the viewport; e.g.
                // fitWidth 400, viewport 800 gives 1000 wide, so tMaxX = 100, and an image no
                // wider than the viewport gets 0 and stays centred.
                val tMaxX = if (targetScaledWidth > viewportWidth) (targetScaledWidth - viewportWidth) / 2f else 0f
                val targetScaledHeight = fitHeight * targetFillScale
                val tMaxY = if (targetScaledHeight > viewportHeight) (targetScaledHeight - viewportHeight) / 2f else 0f

                // Tap position measured from the viewport centre, the same origin the offsets use.
                val tapDelta = Offset(
                    x = tapOffset.x - centerX,
                    y = tapOffset.y - centerY
                )
                // E.g. with tMaxX 100, a tap 60 px right of centre gives -90 and is kept; a tap
                // 200 px right gives -300, clamped to -100.
                val tOffX = (-tapDelta.x * zoomBoost).coerceIn(-tMaxX, tMaxX)
                val tOffY = (-tapDelta.y * zoomBoost).coerceIn(-tMaxY, tMaxY)

                coroutineScope.launch {
                    scaleAnimatable.animateTo(targetFillScale, animationSpec = tween(durationMillis = 200))
                }
                coroutineScope.launch {
                    offsetXAnimatable.animateTo(tOffX, animationSpec = tween(durationMillis = 200))
                }
                coroutineScope.launch {
                    offsetYAnimatable.animateTo(tOffY, animationSpec = tween(durationMillis = 200))
                }
                // Entering FILL also hides the chrome; the FIT branch above leaves visibility
                // unchanged.
                onStateChange(LightboxState.FILL)
                onChromeVisibilityChange(false)
            }
        },
        onTap = {
            // 单击：非详情状态下切换界面元素显隐；
            // 详情状态下界面元素可见时隐藏并回到 FIT，否则显示并保持详情状态
            if (lightboxState != LightboxState.DETAIL) {
                // Outside DETAIL, a tap flips the visibility value captured when this handler was
                // built.
                val newVisible = !isChromeVisible
                onChromeVisibilityChange(newVisible)
            } else if (isChromeVisible) {
                // In DETAIL with chrome shown, a tap hides it and reports FIT without touching
                // scale or offsets.
                onChromeVisibilityChange(false)
                onStateChange(LightboxState.FIT)
            } else {
                // DETAIL is reported again so only visibility changes in this case.
                onChromeVisibilityChange(true)
                onStateChange(LightboxState.DETAIL)
            }
        }
    )
}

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
     * Per gesture: waits for a first down even if already consumed, accumulates movement until
     * slop is crossed, then applies zoom and pan each event until every pointer lifts or another
     * handler consumes a change, and finally checks whether to fall back to FIT.
     */
    override suspend fun PointerInputScope.invoke() {
        awaitEachGesture {
            // 等待第一根手指按下（不要求事件未被消费）
            awaitFirstDown(requireUnconsumed = false)

            // 捏合缩放检测
            var currentScale = 1f
            // These live inside awaitEachGesture, so every new touch starts again from zoom 1 and
            // zero pan.
            var accumulatedZoom = 1f
            var accumulatedPan = Offset.Zero
            var zoomStarted = false
            val touchSlop = viewConfiguration.touchSlop

            do {
                val event = awaitPointerEvent()
                // If any change was consumed by another handler, this event is skipped and the
                // loop condition below ends the gesture.
                val consumedElsewhere = event.changes.any { it.isConsumed }

                if (!consumedElsewhere) {
                    val zoomChange = event.calculateZoom()
                    val panChange = event.calculatePan()

                    // Slop phase: nothing moves until the accumulated zoom or pan is large enough,
                    // so small jitter from a tap does not shift the image.
                    if (!zoomStarted) {
                        accumulatedZoom *= zoomChange
                        accumulatedPan += panChange

                        // Zoom is turned into pixels by the pointer spread: accumulated zoom 1.1
                        // with centroid size 100 gives 10 px. One finger has centroid size 0, so a
                        // single finger can start the gesture only by panning.
                        val scaleDiff = abs(1 - accumulatedZoom) * event.calculateCentroidSize(useCurrent = false)
                        val panDiff = accumulatedPan.getDistance()
                        if (scaleDiff > touchSlop || panDiff > touchSlop) {
                            zoomStarted = true
                        }
                    }

                    // Runs on the same event that crossed the slop, so that event's change is
                    // applied too.
                    if (zoomStarted) {
                        val centroid = event.calculateCentroid(useCurrent = false)
                        currentScale = scaleAnimatable.value

                        // Events where the fingers did not move are skipped, so callbacks and
                        // snaps fire only on real movement.
                        if (zoomChange != 1f || panChange != Offset.Zero) {
                            // 捏合开始时隐藏控件
                            if (isChromeVisible) {
                                onChromeVisibilityChange(false)
                            }
                            // 如果已放大，切换到FILL状态
                            if (currentScale > 1f) {
                                // Scale above 1 reports FILL on every moving event; a return to
                                // FIT happens only after release, below.
                                onStateChange(LightboxState.FILL)
                            }

                            // 计算新缩放值
                            val newScale = (currentScale * zoomChange).coerceIn(1f, 4f)

                            // 计算新偏移量（锚点跟随）
                            val scaledImageWidth = fitWidth * newScale
                            // Scaled size uses newScale, which is clamped to 1..4; e.g. scale 3.8
                            // with zoomChange 1.1 gives 4.18, kept as 4.
                            val scaledImageHeight = fitHeight * newScale

                            // Same half-overflow limit as the double tap; an image that fits
                            // inside the viewport gets 0, so its offset is pinned to 0.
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
                            // Pinch centre measured from the viewport centre, matching the offset
                            // origin.
                            val pivotY = centroid.y - centerY

                            // 旧偏移在新缩放下保持位置
                            val adjustedOffsetX = offsetXAnimatable.value * zoomChange + pivotX * (1 - zoomChange)
                            // Keeps the content under the pinch centre in place when scaling about
                            // the centre: offset 0, zoomChange 1.2, pivot 100 gives 0 + 100 × (1 −
                            // 1.2) = -20.
                            val adjustedOffsetY = offsetYAnimatable.value * zoomChange + pivotY * (1 - zoomChange)

                            // 加上平移增量
                            val newOffsetX = (adjustedOffsetX + panChange.x).coerceIn(-maxOffsetX, maxOffsetX)
                            // Pan is added after the pivot shift and the sum is clamped; e.g. -20
                            // plus a 30 px pan gives 10, inside any limit of 10 or more.
                            val newOffsetY = (adjustedOffsetY + panChange.y).coerceIn(-maxOffsetY, maxOffsetY)

                            // 实时跟随手指
                            coroutineScope.launch {
                                // snapTo follows the fingers without animation and stops any
                                // running animation on the same Animatable, such as a double-tap
                                // zoom still in progress.
                                snapLightboxToTarget(
                                    scaleAnimatable = scaleAnimatable,
                                    newScale = newScale,
                                    offsetXAnimatable = offsetXAnimatable,
                                    targetOffsetX = newOffsetX,
                                    offsetYAnimatable = offsetYAnimatable,
                                    targetOffsetY = newOffsetY
                                )
                            }
                        }

                        // Moved changes are consumed only when zoomed past 1.005, the same
                        // threshold as the double tap; at fit scale they stay unconsumed for other
                        // pointer handlers.
                        if (currentScale > 1.005f) {
                            event.changes.forEach { pointerInputChange ->
                                if (pointerInputChange.positionChanged()) {
                                    pointerInputChange.consume()
                                }
                            }
                        }
                    }
                }
            } while (!consumedElsewhere && event.changes.any { it.pressed })

            // 捏合结束后：如果缩放太小，恢复FIT状态
            currentScale = scaleAnimatable.value
            // Also runs when the loop ended because another handler consumed a change. E.g. scale
            // 1.03 triggers the reset, while 1.2 keeps the current scale and offsets.
            if (currentScale < 1.05f) {
                // The three resets run in separate coroutines so they proceed in parallel.
                coroutineScope.launch {
                    resetScale(scaleAnimatable)
                }
                coroutineScope.launch {
                    resetOffsetX(offsetXAnimatable)
                }
                coroutineScope.launch {
                    resetOffsetY(offsetYAnimatable)
                }
                // FIT is reported right after launching, before the resets finish.
                onStateChange(LightboxState.FIT)
            }
        }
    }
}
