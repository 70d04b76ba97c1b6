package ch.b3nz.lucidity.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.VectorDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.core.graphics.createBitmap
import androidx.core.graphics.toColorInt
import androidx.lifecycle.LiveData

import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.data.models.EmotionType

import kotlin.math.abs
import kotlin.math.atan
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

import unnamed.Analytics
import androidx.core.content.ContextCompat
import unnamed.Emotion
import unnamed.EmotionColors
import unnamed.FontProvider
import unnamed.MutableScoresLiveData

@Suppress("TooManyFunctions", "LargeClass")
class EmotionWheelView(
    context: Context,
    attrs: AttributeSet?
) : View(context, attrs) {

    interface OnIconClickListener {
        fun onIconClick(emotion: Emotion)
    }

    private var animatePetalOpening: Boolean = false
    private var backgroundGridColor = "#555555".toColorInt()
    private var clickable: Boolean = true
    private var drawBackground: Boolean = true
    private var drawCenterCircle: Boolean = true
    private var drawEmotionIcon: Boolean = true
    private var drawEmotionName: Boolean = true
    private var drawPetalOutline: Boolean = true
    private var drawSpine: Boolean = true
    private var drawWhiteBackground: Boolean = false

    /** Calculated icon click areas, used to detect taps on the icons */
    private val iconBounds = mutableMapOf<Emotion, Rect>()
    private var iconClickListener: OnIconClickListener? = null
    private var iconScales: MutableMap<EmotionType, Float>
    private var maxWidth = Int.MAX_VALUE
    private var petalAlpha = 127 // 50% alpha

    // Track the currently selected petal for touch interaction
    var selectedSector = -1 // -1 means no selection

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val petalPath = Path()
    private val bounds = RectF()
    private val scoresData = MutableScoresLiveData<Map<EmotionType, Float>>()
    val emotionScoresLiveData: LiveData<Map<EmotionType, Float>> = scoresData

    private val petalColors = arrayOf(
        -0x2900, // Gold
        -0x9471dd, // Olive drab
        -0xdd74de, // Forest green
        -0x783115, // Sky blue
        -0xe16f01, // Dodger blue
        -0x95a533, // Slate blue
        -0xbb00, // Orange-red
        -0x7400 // Dark orange
    )

    private val petals = EmotionColors.INSTANCE.createEmotions(context)
    private var released = false
    private var tintEnabled = false
    private var touchEnabled = false

    /**
     * setEmotionScores below reads petals and scoresData, so both must stay declared above this
     * block.
     */
    init {
        // Read attributes from XML
        val a = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.EmotionWheelView,
            0,
            0
        )
        try {
            // Get the maxWidth attribute if set, otherwise use Int.MAX_VALUE
            maxWidth = a.getDimensionPixelSize(
                R.styleable.EmotionWheelView_maxWidth,
                Int.MAX_VALUE
            )
        } finally {
            // TypedArray must be recycled even if reading an attribute throws.
            a.recycle()
        }

        // Initialize with default scores
        setEmotionScores(
            joyScore = 0.0f,
            trustScore = 0.0f,
            fearScore = 0.0f,
            surpriseScore = 0.0f,
            sadnessScore = 0.0f,
            disgustScore = 0.0f,
            angerScore = 0.0f,
            anticipationScore = 0.0f
        )
        // Publish initial scores to the LiveData
        publishScores()

        // Icon scale factors per emotion type
        iconScales = mutableMapOf()
    }

    /**
     * Uses the larger side, so on a non-square view the wheel can extend past the shorter side.
     */
    private val halfViewDimens: Float
        get() = maxViewDimension / 2f
    private val maxViewDimension: Int
        get() = max(width, height)
    private val iconSizeRatio: Int
        get() = (halfViewDimens * DEFAULT_ICON_SIZE_RATIO).toInt()
    private val nameTextBottomMargin: Float
        get() = halfViewDimens * DEFAULT_NAME_TEXT_BOTTOM_MARGIN
    private val nameTextHeight: Float
        get() = halfViewDimens * DEFAULT_NAME_TEXT_HEIGHT
    private val petalOffset: Float
        get() = halfViewDimens * DEFAULT_PETAL_OFFSET
    private val spineOffset: Float
        get() = halfViewDimens * DEFAULT_SPINE_OFFSET
    private val fullPetalLength: Float
        get() {
            // With halfViewDimens 250 the petal is 180 with icon and name, 215 without the icon,
            // and 230 without either.
            var fraction = DEFAULT_FULL_PETAL_LENGTH
            // Change this length based on options to take up more space
            if (!drawEmotionIcon) {
                fraction += EXTRA_LENGTH_NO_ICON
            }
            if (!drawEmotionName) {
                fraction += EXTRA_LENGTH_NO_NAME
            }

            return halfViewDimens * fraction
        }

    /**
     * Start animations for petal opening in a cascading manner
     */
    fun startPetalAnimations() {
        // Create animations for each petal
        var delay = 0
        // delay doubles as the petal index, so petals must be iterated in index order.
        for (emotion in petals) {
            // The target score is captured here before the petal is zeroed below. Petal i starts
            // at i × 30 ms and runs 600 ms, so the last of eight petals finishes at 810 ms.
            val animator = ValueAnimator.ofFloat(0f, emotion.score)
            animator.setDuration(PETAL_ANIM_DURATION)
            animator.setStartDelay(PETAL_ANIM_DELAY * delay.toLong())

            // Start the petal animation with a 0 size
            petals[delay].score = 0f

            val index = delay // Need a final variable for the lambda
            // Intermediate values bypass setScore, so they are not published to the scores
            // LiveData.
            animator.addUpdateListener { animation: ValueAnimator ->
                val value = animation.animatedValue as Float
                petals[index].score = value
                invalidate()
            }
            animator.addListener(object : AnimatorListenerAdapter() {
                // By the end the petal already holds emotion.score, so this setScore finds no
                // change and publishes nothing.
                override fun onAnimationEnd(animation: Animator) {
                    // Set the petal size to the final value
                    setScore(emotion.type, emotion.score)
                    invalidate()
                }
            })
            animator.start()
            delay++
        }
    }

    @Suppress("MaxLineLength")
    private fun drawPetalPath(centerX: Float, centerY: Float, fullLength: Float, score: Float) {
        // Control the size of the petal based on score
        val petalLength = fullLength * score - petalOffset

        // Define the width and length of the petal
        val width = petalLength * PETAL_WIDTH_TO_LENGTH_RATIO
        // The tip ends up at 2 × length = fullLength × score + petalOffset, the same radius as the
        // grid ring for that score. For example, with halfViewDimens 250 (fullLength 180,
        // petalOffset 10) and score 0.6, petalLength is 98, length is 59 and the tip lies at 118.
        val length = petalLength / 2 + petalOffset

        // Calculate the radius of the circles
        val radius = sqrt((width * width + length * length).toDouble()).toFloat()

        // Calculate the angle between the two tangent lines to the circle from point A
        val totalAngle =
            90f - Math.toDegrees(atan((width / length).toDouble()).toFloat().toDouble())
                .toFloat()

        // Both arcs lie on circles of radius sqrt(width² + length²) centred at (±width, -length)
        // from the centre, so each circle passes through the view centre and through the tip at
        // distance 2 × length straight up. The path therefore runs from the centre to the tip
        // along one arc and back along the other.
        petalPath.moveTo(centerX, centerY)

        // Define the outline of the petal (two arcs)
        // Right arc
        val rightCircleStartAngle = 180f - totalAngle
        // The start angle 180 - totalAngle is where the view centre sits on this circle, so
        // arcTo's implicit line from moveTo has zero length. The sweep of 2 × totalAngle ends at
        // 180 + totalAngle, which is the tip. This circle's centre is right of the axis, so it
        // draws the left edge.
        petalPath.arcTo(
            RectF(
                centerX + width - radius,
                centerY - length - radius,
                centerX + width + radius,
                centerY - length + radius
            ),
            rightCircleStartAngle, // start angle
            totalAngle * PETAL_TANGENT_ANGLE_MULTIPLIER // sweep angle
        )

        // Left arc
        val leftCircleStartAngle = FULL_CIRCLE_DEGREES - totalAngle
        // Starts at the tip, which is at -totalAngle (written as 360 - totalAngle) on the left
        // circle, and sweeps clockwise back to the centre at +totalAngle, drawing the right edge.
        petalPath.arcTo(
            RectF(
                centerX - width - radius,
                centerY - length - radius,
                centerX - width + radius,
                centerY - length + radius
            ),
            leftCircleStartAngle, // start angle
            totalAngle * PETAL_TANGENT_ANGLE_MULTIPLIER // sweep angle
        )

        petalPath.close()
    }

    /**
     * Calculate an emotion score for a specific angle of the view based on the given x, y coordinates.
     */
    private fun scoreAtAngle(rawX: Float, rawY: Float, angle: Float): Float {
        // Convert x, y coordinates to polar coordinates
        val (dist, touchAngle) = toPolar(width / 2f, height / 2f, rawX, rawY)

        // Calculate the angle difference between the two angles to see if we are touching our requested sector
        val angleDiff = abs(((angle + 360) % 360) - ((touchAngle + 360) % 360))
        // Both angles are normalised to 0..360 and the shorter way round is used. For example,
        // 350° against 10° gives angleDiff 340 and oppositeDiff 20. After this check the touch is
        // rotated so the petal axis lies at +90°, which makes y - cy the touch's projection onto
        // that axis. Dividing by fullPetalLength and rounding to tenths gives the score: a
        // projection of 126 with fullPetalLength 200 is 0.63, which becomes 0.6.
        val oppositeDiff = 360 - angleDiff

        // If the difference is greater than 90 degrees, we are not touching the sector
        if (angleDiff.coerceAtMost(oppositeDiff) > 90f) {
            // A touch more than 90° away would project behind the centre, so it scores 0.
            return 0f
        }

        // Convert from the center point and given angle to a distance from the center
        val (_, y) = polarToCartesian(
            width / 2f,
            height / 2f,
            dist,
            touchAngle - angle + PETAL_ANGLE_OFFSET
        )

        // From 0 at the center of the wheel to 1 at the end of the petal
        val score = abs((y - height / 2f) / fullPetalLength)

        // Round to the nearest tenth because not need for 100% precision, and keep it within 0..1
        return ((score / DEFAULT_SELECTED_SCORE_ROUNDING).roundToInt() *
            DEFAULT_SELECTED_SCORE_ROUNDING).coerceIn(0f, 1f)
    }

    /** Convert x, y to polar coordinates as in relation to cx, cy origin */
    private fun toPolar(cx: Float, cy: Float, x: Float, y: Float): Pair<Float, Float> {
        val dx = x - cx
        val dy = y - cy
        val distance = sqrt((dx * dx + dy * dy).toDouble()).toFloat()
        val angle = Math.toDegrees(atan2(dy.toDouble(), dx.toDouble())).toFloat()
        return Pair(distance, if (angle < 0) angle + FULL_CIRCLE_DEGREES else angle)
    }

    // region Touch interaction handlers
    /**
     * Handle touch down event
     */
    private fun onTouchDown(rawX: Float, rawY: Float): Boolean {
        // Returning true on DOWN even when editing is off is what lets the matching UP arrive, and
        // onTouchUp needs that UP for icon taps.
        if (!touchEnabled) return true // Consume the event if touch is disabled

        // atan2 uses screen axes (0° right, 90° down), and toPolar maps the angle into 0..360.
        // Adding 90 makes up equal 0, and the extra 22.5 + 360 before the modulo keeps the value
        // positive and centred on each petal. For example, 30° (just below right) gives 502.5 %
        // 360 = 142.5, and 142.5 / 45 gives sector 3, so the result is always 0..7.
        val (dist, angle) = toPolar(width / 2f, height / 2f, rawX, rawY)

        // If the touch point is outside the wheel, do not handle the event
        if (dist > fullPetalLength * TOUCH_RADIUS_FACTOR) {
            // No sector is selected and the parent may still intercept. selectedSector keeps its
            // previous value, which is -1 after any completed gesture, so moves in this gesture
            // are ignored.
            return true
        }

        // Disallow the parent views to interfere from intercepting the touch.
        parent.requestDisallowInterceptTouchEvent(true)

        // Reset the released flag
        released = false

        // Calculate sector (45 degrees per sector), clockwise from 0 = top, 1 = top right, etc.
        // The extra 22.5 degrees (half a sector) centers each sector on its petal.
        val sectorWithUnboundedIndex = (
            (angle + PETAL_ANGLE_OFFSET + 22.5 + FULL_CIRCLE_DEGREES) %
                FULL_CIRCLE_DEGREES / SECTOR_ANGLE
            ).toInt()

        // Set the selected sector
        selectedSector = sectorWithUnboundedIndex

        // Calculate a score based on the touch angle and depth
        val selectedScore = scoreAtAngle(rawX, rawY, sectorWithUnboundedIndex * SECTOR_ANGLE - PETAL_ANGLE_OFFSET)

        // Set the score for the selected petal
        setScore(petals[sectorWithUnboundedIndex].type, selectedScore)

        // Request a redraw
        invalidate()
        return true // Consume the event
    }

    /**
     * Handle touch move event
     */
    private fun onTouchMove(rawX: Float, rawY: Float): Boolean {
        // If the touch was released, do not handle the movement
        if (released) return true

        // If there is no selected sector, do not handle the movement
        if (selectedSector == -1) return true

        if (!touchEnabled) return false

        // Calculate a score based on the touch angle and depth
        val selectedScore = scoreAtAngle(
            rawX,
            rawY,
            selectedSector * SECTOR_ANGLE - PETAL_ANGLE_OFFSET
        )

        // Set the score for the selected petal
        setScore(petals[selectedSector].type, selectedScore)

        // Request a redraw
        invalidate()
        return true
    }

    /**
     * Handle touch up event
     */
    private fun onTouchUp(x: Float, y: Float): Boolean {
        // Icon taps are only reported while score editing is off. Icon rects exist only if icons
        // were drawn in the last onDraw.
        if (!touchEnabled) {
            // Check if the touch was on an icon and trigger click callback
            for ((emotion, rect) in iconBounds.entries) {
                // iconBounds keeps insertion order, which is petal draw order, so when padded
                // rects overlap the earliest petal wins.
                if (rect.contains(x.toInt(), y.toInt())) {
                    iconClickListener?.onIconClick(emotion)
                    return true // Consume the event
                }
            }
        }

        // No icon was touched or touch is enabled, reset everything
        resetTouch()

        return true // Consume the event
    }

    /**
     * Setting released makes later MOVE events of the same gesture no-ops until the next DOWN.
     */
    private fun resetTouch() {
        // Reset the selected sector
        selectedSector = -1

        // Set the released flag
        released = true

        // Allow the parent views to intercept the touch.
        parent.requestDisallowInterceptTouchEvent(false)
    }

    // endregion
    fun setColorFilter(colorFilter: ColorFilter?) {
        paint.setColorFilter(colorFilter)
        invalidate()
    }

    // region Public methods to control the view's appearance
    fun setDrawBackground(drawBackground: Boolean) {
        this.drawBackground = drawBackground
        invalidate()
    }

    fun setDrawCenterCircle(drawCenterCircle: Boolean) {
        this.drawCenterCircle = drawCenterCircle
        invalidate()
    }

    fun setDrawEmotionIcon(drawIcon: Boolean) {
        this.drawEmotionIcon = drawIcon
        invalidate()
    }

    fun setDrawEmotionName(drawEmotionName: Boolean) {
        this.drawEmotionName = drawEmotionName
        invalidate()
    }

    fun setDrawSpine(drawSpine: Boolean) {
        this.drawSpine = drawSpine
        invalidate()
    }

    fun setDrawWhiteBackground(drawWhiteBackground: Boolean) {
        this.drawWhiteBackground = drawWhiteBackground
        invalidate()
    }

    fun setEmotionScores(
        joyScore: Float,
        trustScore: Float,
        fearScore: Float,
        surpriseScore: Float,
        sadnessScore: Float,
        disgustScore: Float,
        angerScore: Float,
        anticipationScore: Float
    ) {
        setEmotionScores(
            mapOf(
                EmotionType.JOY to joyScore,
                EmotionType.TRUST to trustScore,
                EmotionType.FEAR to fearScore,
                EmotionType.SURPRISE to surpriseScore,
                EmotionType.SADNESS to sadnessScore,
                EmotionType.DISGUST to disgustScore,
                EmotionType.ANGER to angerScore,
                EmotionType.ANTICIPATION to anticipationScore
            )
        )
    }

    fun setOptions(
        drawEmotionName: Boolean = true,
        drawEmotionIcon: Boolean = true,
        drawBackground: Boolean = true,
        drawSpine: Boolean = true,
        drawCenterCircle: Boolean = true,
        drawWhiteBackground: Boolean = false,
        drawPetalOutline: Boolean = true
    ) {
        this.drawEmotionName = drawEmotionName
        this.drawEmotionIcon = drawEmotionIcon
        this.drawBackground = drawBackground
        this.drawSpine = drawSpine
        this.drawCenterCircle = drawCenterCircle
        this.drawWhiteBackground = drawWhiteBackground
        this.drawPetalOutline = drawPetalOutline
        invalidate()
    }

    fun setPetalAlpha(alpha: Int) {
        // Accepts 0..255 inclusive; anything else throws IllegalArgumentException.
        require(!(alpha < 0 || alpha > 255)) { "Alpha must be between 0 and 255" }
        petalAlpha = alpha
        invalidate()
    }

    fun setScore(emotionType: EmotionType, score: Float) {
        var found: Emotion? = null
        for (emotion in petals) {
            if (emotion.type == emotionType) {
                found = emotion
                break
            }
        }

        // Unknown types are ignored, and an unchanged score neither updates nor publishes.
        if (found != null && found.score != score) {
            found.score = score
            publishScores()
        }
    }

    private fun publishScores() {
        scoresData.update(getCurrentEmotionScores())
    }

    fun setEmotionScores(emotionScores: Map<EmotionType, Float>) {
        for (emotion in petals) {
            // Types missing from the map are reset to 0, not left unchanged.
            setScore(emotion.type, emotionScores[emotion.type] ?: 0f)
        }

        // Start the petal animations
        if (animatePetalOpening) {
            startPetalAnimations()
        } else {
            invalidate()
        }
    }
    // endregion

    fun setAnimatePetalOpening(animate: Boolean) {
        this.animatePetalOpening = animate
    }

    fun setBackgroundGridColor(color: Int) {
        // No invalidate here; the new color appears on the next redraw.
        this.backgroundGridColor = color
    }

    fun setIconClickListener(listener: OnIconClickListener) {
        this.iconClickListener = listener
    }

    fun setIsClickable(clickable: Boolean) {
        this.clickable = clickable
    }

    fun setTouchEnabled(enabled: Boolean) {
        this.touchEnabled = enabled

        // Pushes the current scores again even if none changed.
        publishScores()
    }

    // region Helper functions
    /**
     * Converts polar coordinates [angle, magnitude] to cartesian coordinates.
     */
    private fun polarToCartesian(cx: Float, cy: Float, distance: Float, angle: Float): Pair<Float, Float> {
        val angleInRadians = Math.toRadians(angle.toDouble())
        val x = (cx + cos(angleInRadians) * distance).toFloat()
        val y = (cy + distance * sin(angleInRadians)).toFloat()
        return Pair(x, y)
    }

    /**
     * Draws the center circle with a white fill and darker outline
     */
    private fun drawCenterCircle(canvas: Canvas, cx: Float, cy: Float, fullLength: Float) {
        // Make the center circle proportional to the wheel size
        val centerRadius = fullLength * DEFAULT_CENTER_CIRCLE_RATIO

        // Create a polygon path to represent the center circle (with 8 sides)
        val circlePath = Path()
        var first = true

        // Create points along the circle, ending back at the starting point
        for (i in 0..SECTOR_COUNT_DIVISOR) {
            val angle = i * SECTOR_ANGLE // 45-degree steps for an octagon
            val x = (cx + cos(Math.toRadians(angle.toDouble())) * centerRadius).toFloat()
            val y = (cy + centerRadius * sin(Math.toRadians(angle.toDouble()))).toFloat()

            if (first) {
                circlePath.moveTo(x, y)
                first = false
            } else {
                circlePath.lineTo(x, y)
            }
        }

        // Close the path to complete the octagon
        circlePath.close()

        // First fill the circle with white
        paint.style = Paint.Style.FILL
        paint.color = Color.WHITE
        canvas.drawPath(circlePath, paint)

        // Then draw a darker outline
        paint.style = Paint.Style.STROKE
        paint.color = "#555555".toColorInt() // Darker gray outline
        paint.strokeWidth = CENTER_RING_STROKE_WIDTH
        canvas.drawPath(circlePath, paint)
    }

    /**
     * Draws the background grid of concentric octagonal rings
     */
    private fun drawGridRings(canvas: Canvas, cx: Float, cy: Float, fullLength: Float) {
        // Draw concentric octagonal rings
        val ringDistances = arrayOf(0.2f, 0.4f, 0.6f, 0.8f, 1f)

        for (distance in ringDistances) {
            // Matches the petal tip radius fullLength × score + petalOffset, so a petal with score
            // 0.4 ends exactly on the 0.4 ring.
            val ringRadius = fullLength * distance + petalOffset

            // Create a polygon path for the ring
            val ringPath = Path()

            // Create the octagon's points, ending back at the starting point
            var pathFirst = true
            for (i in 0..SECTOR_COUNT_DIVISOR) {
                val angle = i * SECTOR_ANGLE // 45-degree steps for an octagon
                val x = (cx + cos(Math.toRadians(angle.toDouble())) * ringRadius).toFloat()
                val y = (cy + ringRadius * sin(Math.toRadians(angle.toDouble()))).toFloat()

                if (pathFirst) {
                    ringPath.moveTo(x, y)
                    pathFirst = false
                } else {
                    ringPath.lineTo(x, y)
                }
            }

            // Close the path to complete the octagon
            ringPath.close()

            // Draw the ring
            paint.style = Paint.Style.STROKE
            paint.color = backgroundGridColor
            paint.strokeWidth = GRID_LINE_STROKE_WIDTH
            canvas.drawPath(ringPath, paint)
        }
    }

    /**
     * The icon is placed with polar math on the unrotated canvas instead of the rotated temp
     * canvas. This keeps it upright and stores its Rect in view coordinates, the same coordinates
     * onTouchUp tests against. rotationAngle is clockwise from up, so 90 is subtracted to get the
     * screen angle where 0 is right.
     */
    private fun drawEmotionIcon(
        emotion: Emotion,
        petalLength: Float,
        rotationAngle: Float,
        centerX: Float,
        centerY: Float,
        canvas: Canvas,
        emotionNameHeight: Float
    ) {
        val scale = iconScales[emotion.type] ?: 1.0f

        val drawable =
            ContextCompat.getDrawable(
                context,
                emotion.iconRes
            )
        // iconRes must resolve to a VectorDrawable; any other drawable fails this cast.
        val icon = drawable as VectorDrawable

        // Scale the icon by its per-emotion factor
        val scaledIconSize = (iconSizeRatio * scale).toInt()
        icon.setBounds(0, 0, scaledIconSize, scaledIconSize)
        if (tintEnabled) {
            icon.setTint(emotion.color)
        }

        // Calculate base position for the icon
        // Position icons at a distance from center based on rotation angle
        val iconDistance = petalLength + petalOffset + spineOffset + nameTextBottomMargin + emotionNameHeight + scaledIconSize / 2

        // Convert rotation angle to radians, adjusting for the canvas rotation
        val adjustedAngle = Math.toRadians((rotationAngle - ROTATE_360 / 4).toDouble())

        // Calculate x,y position based on polar coordinates
        val iconX = centerX + iconDistance * cos(adjustedAngle).toFloat() - scaledIconSize / 2
        val iconY = centerY + iconDistance * sin(adjustedAngle).toFloat() - scaledIconSize / 2

        // Hit rects extend 50 px beyond the icon on every side, so the rects of neighbouring icons
        // can overlap.
        val padding = 50f
        val iconBounds = Rect(
            (iconX - padding).toInt(),
            (iconY - padding).toInt(),
            (iconX + scaledIconSize + padding).toInt(),
            (iconY + scaledIconSize + padding).toInt()
        )

        // Store the icon's bounds in our map
        this.iconBounds[emotion] = iconBounds

        // Draw the icon at its position
        canvas.save()
        canvas.translate(iconX, iconY)
        icon.draw(canvas)
        canvas.restore()
    }

    /**
     * Draws the emotion name text
     *
     * @return The height of the emotion name text
     */
    private fun drawEmotionLabel(
        canvas: Canvas,
        centerX: Float,
        centerY: Float,
        fullLength: Float,
        rotationAngle: Float,
        emotion: Emotion
    ): Float {
        paint.style = Paint.Style.FILL
        paint.color = ContextCompat.getColor(context, R.color.primary)
        paint.setTextSize(nameTextHeight)
        paint.setTypeface(FontProvider.getTypeface(context, "Urbanist-SemiBold.ttf"))
        paint.textAlign = Paint.Align.CENTER

        // Flip the text on the lower half of the wheel so it stays readable
        val isUpsideDown = rotationAngle > ROTATE_360 / 4 && rotationAngle < ROTATE_270
        var bottomMargin = nameTextBottomMargin
        if (isUpsideDown) {
            bottomMargin = -bottomMargin
        }
        val halfTextHeight = (
            abs(paint.ascent()) +
                abs(paint.descent())
            ) / 2
        val distanceFromCenter = petalOffset + fullLength + spineOffset

        // Calculate base position (just beyond the spine)
        val baseY = if (isUpsideDown) {
            // After the 180° turn around (centerX, baseY) the glyphs hang from the baseline toward
            // the centre, so the baseline is pushed outward by half the text height instead of by
            // the descent. The margin is negated for the same reason. Only sectors strictly
            // between 90° and 270° (135°, 180°, 225°) are flipped.
            centerY + -(distanceFromCenter + bottomMargin + halfTextHeight)
        } else {
            centerY - (distanceFromCenter + bottomMargin + abs(paint.descent()))
        }

        // Save the canvas state
        canvas.save()

        // Draw the text
        if (isUpsideDown) {
            // For upside-down text, rotate the canvas 180 degrees around the text position
            canvas.rotate(180f, centerX, baseY)
        }
        canvas.drawText(emotion.name, centerX, baseY, paint)

        // Restore the canvas
        canvas.restore()

        // Return the height of the text
        return abs(paint.ascent()) + abs(paint.descent())
    }

    /**
     * Draws this view into the given bounds of the canvas
     */
    fun drawIntoRect(canvas: Canvas, left: Int, top: Int, right: Int, bottom: Int) {
        canvas.save()
        canvas.translate(left.toFloat(), top.toFloat())
        measure(
            MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY)
        )
        // This replaces the view's own bounds with the target rect's size until the next layout
        // pass.
        layout(0, 0, right - left, bottom - top)
        draw(canvas)
        canvas.restore()
    }

    /**
     * Draws a petal for an emotion
     */
    private fun drawPetal(
        canvas: Canvas,
        centerX: Float,
        centerY: Float,
        fullLength: Float,
        angle: Float,
        emotion: Emotion
    ) {
        try {
            // A full-view bitmap is allocated for every petal on every frame. A zero-sized canvas
            // makes createBitmap throw IllegalArgumentException, which is caught below.
            val tempBitmap = createBitmap(canvas.width, canvas.height)
            val tempCanvas = Canvas(tempBitmap)

            // Save canvas state
            tempCanvas.save()

            // Rotate around the center
            tempCanvas.rotate(angle, centerX, centerY)

            // Clear the path for reuse
            petalPath.reset()

            var emotionNameHeight = 0f
            // Draw spine with a subtle outline
            if (drawSpine) {
                drawSpineLine(tempCanvas, centerX, centerY, fullLength, angle, emotion)
            }

            if (drawEmotionName) {
                emotionNameHeight = drawEmotionLabel(tempCanvas, centerX, centerY, fullLength, angle, emotion)
            }

            // The icon goes to the main canvas, not tempCanvas (see drawEmotionIcon). It receives
            // fullLength, so its position does not follow the score.
            if (drawEmotionIcon) {
                // Draw the emotion icon
                drawEmotionIcon(emotion, fullLength, angle, centerX, centerY, canvas, emotionNameHeight)
            }
            // The path is built in unrotated coordinates with the tip pointing up; tempCanvas's
            // rotation turns it into place.
            drawPetalPath(centerX, centerY, fullLength, emotion.score)

            // Draw fill
            paint.style = Paint.Style.FILL
            paint.color = emotion.color
            paint.alpha = petalAlpha
            tempCanvas.drawPath(petalPath, paint)

            // Draw outline with full opacity
            if (drawPetalOutline) {
                paint.style = Paint.Style.STROKE
                paint.color = emotion.color
                // drawBitmap below uses no paint, so this alpha and any color filter apply only
                // to what is drawn on tempCanvas.
                paint.alpha = ALPHA_FULL
                paint.setStrokeWidth(PETAL_OUTLINE_STROKE_WIDTH)
                tempCanvas.drawPath(petalPath, paint)
            }

            // Restore canvas state
            tempCanvas.restore()

            // Draw temporary bitmap onto the main canvas
            canvas.drawBitmap(tempBitmap, 0f, 0f, null)

            // Clean up
            tempBitmap.recycle()
        } catch (e: OutOfMemoryError) {
            // A failed petal is recorded and skipped for this frame only; the other petals still
            // draw.
            Analytics.recordException(e)
        } catch (e: IllegalArgumentException) {
            Analytics.recordException(e)
        }
    }

    /**
     * Draws the spine line for the petal
     */
    private fun drawSpineLine(
        canvas: Canvas,
        centerX: Float,
        centerY: Float,
        fullLength: Float,
        angle: Float,
        emotion: Emotion
    ) {
        // Calculate the end of the line
        val spineEndY = centerY - (petalOffset + fullLength + spineOffset)

        // Draw the spine
        paint.style = Paint.Style.STROKE
        paint.color = "#111111".toColorInt()
        paint.alpha = ALPHA_HALF
        paint.strokeWidth = 1f

        canvas.drawLine(centerX, centerY, centerX, spineEndY, paint)
    }

    /**
     * Draws a grey backdrop petal for an emotion.
     */
    private fun drawPetalShadow(
        canvas: Canvas,
        centerX: Float,
        centerY: Float,
        fullLength: Float,
        angle: Float,
        emotion: Emotion
    ) {
        // Clear the path for reuse
        petalPath.reset()

        // Grey, opaque fill for the backdrop
        paint.style = Paint.Style.FILL
        paint.color = "#BBBBBB".toColorInt()
        paint.alpha = ALPHA_FULL

        drawPetalPath(centerX, centerY, fullLength, emotion.score)

        // Draw the petal shadow
        canvas.save()

        // Rotate around the center
        canvas.rotate(angle, centerX, centerY)

        canvas.drawPath(petalPath, paint)
        canvas.restore()
    }

    /**
     * iconBounds is rebuilt on every draw so hidden icons leave no stale tap areas.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Clear the old click positions each time the view draws
        iconBounds.clear()

        // Calculate center coordinates
        val centerX = width / 2f
        val centerY = height / 2f

        // Make the petals take up almost the entire view
        val fullLength = fullPetalLength

        // Draw the concentric octagonal rings
        if (drawBackground) {
            drawGridRings(canvas, centerX, centerY, fullLength)
        }

        // Draw grey backdrop petals
        if (drawWhiteBackground) {
            // Shadows are drawn straight onto the canvas, with the same geometry and scores as the
            // petals, beneath the petal layer.
            var petalIndex = 0
            for (emotion in petals) {
                val angle = petalIndex * SECTOR_ANGLE
                drawPetalShadow(
                    canvas,
                    centerX,
                    centerY,
                    fullLength,
                    angle,
                    emotion
                )
                petalIndex++
            }
        }

        bounds.set(
            0f,
            0f,
            width.toFloat(),
            height.toFloat()
        )
        // Petals are composited inside one layer over the full view. Grid rings and shadows stay
        // below the layer, and the centre circle is drawn after restore so it sits on top.
        val saveCount = canvas.saveLayer(bounds, null)

        // Draw each petal
        var petalIndex = 0
        for (emotion in petals) {
            val angle = petalIndex * SECTOR_ANGLE
            drawPetal(
                canvas,
                centerX,
                centerY,
                fullLength,
                angle,
                emotion
            )
            petalIndex++
        }
        canvas.restoreToCount(saveCount)

        if (drawCenterCircle) {
            // Draw the center ring
            drawCenterCircle(canvas, centerX, centerY, fullLength)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Use the available width, capped at maxWidth, for a square view
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        // Only the width spec is read and the view is always square. maxWidth defaults to
        // Int.MAX_VALUE, so without the attribute there is no cap. A spec carrying size 0 yields a
        // 0×0 view.
        val finalSize = widthSize.coerceAtMost(maxWidth)

        setMeasuredDimension(finalSize, finalSize)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false lets the event reach the parent; nothing below runs.
        if (!clickable) return false

        val x = event.x
        val y = event.y
        return when (event.action) {
            MotionEvent.ACTION_DOWN -> onTouchDown(x, y)
            MotionEvent.ACTION_UP -> onTouchUp(x, y)
            MotionEvent.ACTION_MOVE -> onTouchMove(x, y)
            // A cancelled gesture clears the selection and returns interception to the parent but
            // keeps the last score set.
            MotionEvent.ACTION_CANCEL -> {
                resetTouch()
                true
            }
            else -> false
        }
    }

    fun getCurrentEmotionScores(): Map<EmotionType, Float> {
        // Keyed by type, so if two petals shared a type the later one's score would win.
        return petals.associate { it.type to it.score }
    }

    companion object {
        // Icon size as a fraction of half the view size
        private val DEFAULT_ICON_SIZE_RATIO: Float = 0.14f

        // Margin below the emotion name as a fraction of half the view size
        private val DEFAULT_NAME_TEXT_BOTTOM_MARGIN: Float = 0f

        // Emotion name text size as a fraction of half the view size
        private val DEFAULT_NAME_TEXT_HEIGHT: Float = 0.06f

        // Gap between the center and the petals as a fraction of half the view size
        private val DEFAULT_PETAL_OFFSET: Float = 0.04f

        // Extra spine length as a fraction of half the view size
        private val DEFAULT_SPINE_OFFSET: Float = 0.03f

        // The default length of a petal before adding any extra length
        private val DEFAULT_FULL_PETAL_LENGTH: Float = 0.72f

        // How large the rounding factor is to round to the nearest tenth
        private val DEFAULT_SELECTED_SCORE_ROUNDING: Float = 0.1f

        // Center circle radius as a fraction of the full petal length
        private val DEFAULT_CENTER_CIRCLE_RATIO: Float = 0.12f

        // Touches farther than this multiple of the full petal length are ignored
        private val TOUCH_RADIUS_FACTOR: Float = 1.2f

        // Delay between the start of consecutive petal animations
        private val PETAL_ANIM_DELAY: Long = 30

        // How long each petal takes to expand
        private val PETAL_ANIM_DURATION: Long = 600

        // Rotation between the screen's 0 degrees (right) and the first petal (up)
        private val PETAL_ANGLE_OFFSET: Float = 90f

        // The sweep of each petal arc is twice its tangent angle
        private val PETAL_TANGENT_ANGLE_MULTIPLIER = 2f

        // Petal width as a fraction of petal length
        private val PETAL_WIDTH_TO_LENGTH_RATIO: Float = 0.8f

        private val ROTATE_270: Float = 270f

        /**
         * An Int, so ROTATE_360 / 4 is the exact integer 90.
         */
        private val ROTATE_360: Int = 360

        /** Angle covered by each sector */
        private val SECTOR_ANGLE: Float = 45f

        /** 8 sectors per full circle */
        private val SECTOR_COUNT_DIVISOR: Int = 8

        private val ALPHA_FULL = 255

        private val ALPHA_HALF = 127

        // How wide the stroke is for the center ring
        private val CENTER_RING_STROKE_WIDTH = 1f

        // Extra petal length when the icon is hidden
        private val EXTRA_LENGTH_NO_ICON = 0.14f

        // Extra petal length when the name is hidden
        private val EXTRA_LENGTH_NO_NAME = 0.06f

        private val FULL_CIRCLE_DEGREES = 360f

        // How wide the stroke is for the grid lines
        private val GRID_LINE_STROKE_WIDTH = 1f

        // How wide the stroke is for the petal outline
        private val PETAL_OUTLINE_STROKE_WIDTH = 2f
    }
}
