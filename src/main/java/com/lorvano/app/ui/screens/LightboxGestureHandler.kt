package com.lorvano.app.ui.screens

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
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
    // Every parameter, including lightboxState and isChromeVisible, is captured when this handler
    // is built, so taps read those values as they were at that moment.
    detectTapGestures(
        onDoubleTap = { tapOffset ->
            val currentScale = scaleAnimatable.value
            val isOverFit = currentScale > 1.005f
            if (isOverFit) {
                // 当前非 FIT → 回弹到 FIT
                coroutineScope.launch {
                    // Scale and both offsets each get their own coroutine so the three 200 ms
                    // tweens run together; awaiting them in one coroutine would chain them.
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
                // The state is reported at once, before any of the animations finish.
                onStateChange(LightboxState.FIT)
            } else {
                // 当前 FIT → 动画到 FILL（2.5x + 1.5x 双击点放大）
                val targetFillScale = 2.5f
                val zoomBoost = 1.5f
                val currentFitWidth = fitWidth
                val currentFitHeight = fitHeight
                val targetScaledWidth = currentFitWidth * targetFillScale
                // This is the largest pan that still keeps the zoomed edge at or past the viewport
                // edge. For example, with fit width 400 and viewport 400, the result is (1000 -
                // 400) / 2 = 300. It is zero when the zoomed width still fits, which keeps the
                // photo centered.
                val tMaxX = if (targetScaledWidth > viewportWidth) (targetScaledWidth - viewportWidth) / 2f else 0f
                val targetScaledHeight = currentFitHeight * targetFillScale
                val tMaxY = if (targetScaledHeight > viewportHeight) (targetScaledHeight - viewportHeight) / 2f else 0f

                val tapDelta = Offset(
                    x = tapOffset.x - centerX,
                    y = tapOffset.y - centerY
                )
                // The shift goes opposite to the tap's distance from center, boosted 1.5x, then
                // clamped. A tap 100 px right of center gives -150, which is inside ±300.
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
                onStateChange(LightboxState.FILL)
                // Chrome is hidden only when zooming in; returning to FIT leaves it as it was.
                onChromeVisibilityChange(false)
            }
        },
        onTap = {
            // 单击：非详情状态下切换界面元素显隐；
            // 详情状态下界面元素可见时隐藏并回到 FIT，否则显示并保持详情状态
            if (lightboxState != LightboxState.DETAIL) {
                val newVisible = !isChromeVisible
                onChromeVisibilityChange(newVisible)
            } else if (isChromeVisible) {
                onChromeVisibilityChange(false)
                onStateChange(LightboxState.FIT)
            } else {
                onChromeVisibilityChange(true)
                onStateChange(LightboxState.DETAIL)
            }
        }
    )
}
