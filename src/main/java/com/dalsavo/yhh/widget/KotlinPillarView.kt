/*
 * Draws a fixed-size bar chart of exactly three vertical pillars, each centred in one third of the
 * view width, with a coloured amount label above it, a year label below it and a grey baseline
 * under all three. setValue rounds the three values and stores the second and third as fractions
 * of the first. onDraw scales those fractions by _pillarMaxHeight and prints the _value fields.
 * startAnim ramps _pillarMaxHeight and the _value fields from zero to their targets and redraws on
 * each frame. Neither setter redraws on its own.
 */
package com.dalsavo.yhh.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.view.View
import com.dalsavo.yhh.utils.ScreenUtils
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class KotlinPillarView : View {
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attributeSet: AttributeSet) : super(context, attributeSet)
    constructor(
        context: Context?, attributeSet: AttributeSet,
        defStyleAttr: Int
    ) : super(context, attributeSet, defStyleAttr)

    /**
     * Property initializers and init blocks run top to bottom, so each field below may use only
     * the fields declared above it.
     */
    private val TAG = "===KotlinPillarView==="

    private var texts: ArrayList<String>? = null
    private val spaceOuter = 70f
    private val pillarColors = arrayOf("#f7c22d", "#8dc8ff", "#9d8cff")
    // 直线颜色
    private var lineColor = "#cccccc"

    init {
        Log.e(TAG, "context:${context == null}")
    }

    private val screenWidth = context?.resources?.displayMetrics?.widthPixels!!
    /**
     * The tallest bar height, in pixels, is the difference of the two ScreenUtils.dp2px results.
     * The animator scales _pillarMaxHeight, not this value.
     */
    private val pillarMaxHeight = ScreenUtils.dp2px(80) - ScreenUtils.dp2px(30).toFloat()
    // 柱子的实时高度
    private var _pillarMaxHeight = pillarMaxHeight
    private val spaceInner = ScreenUtils.dp2px(60).toFloat()

    private val pillarWidth = ScreenUtils.dp2px(14).toFloat()
    private val radius = pillarWidth / 2
    /**
     * The second and third bar heights are these fractions of the first. The defaults 0.6 and 0.3
     * match the default values 47.5, 28.5 and 14.25.
     */
    private var fractionSecond = 0.6f
    private var fractionThird = 0.3f
    private var _pillarSecondHeight = _pillarMaxHeight * fractionSecond
    private var _pillarThirdHeight = _pillarMaxHeight * fractionThird
    // 第一根柱子的默认值
    private var valueFirst = 47.5f
    // 不添加自定义值时，给个默认值，如果第一根柱子的高度为47.5，那么第二根的高度就为28.5f,第三根的高度就为14.25f
    private var valueSecond = formatValue(valueFirst * fractionSecond)
    private var valueThird = formatValue(valueFirst * fractionThird)
    // 实时值
    private var _valueFirst = valueFirst
    private var _valueSecond = valueSecond
    private var _valueThird = valueThird
    // 为 true 时柱顶不画圆点
    private var isRect = false
    private var isAnim = false
    private val rectPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        Log.e(TAG, "screenWidth:$screenWidth,pillarMaxHeight:$pillarMaxHeight")
        textPaint.color = 0xff333333.toInt()
        textPaint.textSize = 25f
    }

    private val bottomTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        .apply {
            color = 0xff333333.toInt()
            textSize = ScreenUtils.dp2px(13).toFloat()
        }
    private val bottomPerRect = Rect().apply {
        // One label's width is measured once and reused to centre every year label, so labels of a
        // different width drift off centre.
        bottomTextPaint.getTextBounds("2017年", 0, "2017年".length, this)
    }
    private val pillarTextRect = Rect()
    private val textSecondRectF = RectF()
    private val textThirdRectF = RectF()

    init {
        val firstText = "${_valueFirst}万元"
        textPaint.getTextBounds(firstText, 0, firstText.length, pillarTextRect)
    }

    private val pillarRectF = RectF()

    private val firstCenterX = spaceOuter + radius
    private val firstCenterY = pillarMaxHeight - radius

    private var bottomSpace = ScreenUtils.dp2px(25).toFloat()
    /**
     * Rounds to two decimals. Locale.ROOT keeps '.' as the separator so that toFloat can parse the
     * result; for example 47.5 * 0.3 = 14.25 stays 14.25. Labels print the Float itself, so 47.5
     * shows as "47.5".
     */
    private fun formatValue(value: Float): Float {
        return DecimalFormat("#.00", DecimalFormatSymbols(Locale.ROOT)).format(value).toFloat()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // setText may never be called, so default year labels are filled in on first draw.
        if (texts == null) {
            texts = arrayListOf("2017年", "2018年", "2019年")
        }
        pillarRectF.set(
            50f,
            20f,
            100f,
            20f + pillarMaxHeight
        )

        // The x positions work out to width/6 + i*width/3. For example, at width 540 the three
        // centres fall at 90, 270 and 450.
        for (i in 0..2) {
            // 底部日期
            canvas.drawText(
                texts!![i],
                width / 3f - width / 6f - bottomPerRect.width() / 2f + (width * i) / 3f,
                height - 6f,
                bottomTextPaint
            )
            rectPaint.color = Color.parseColor(pillarColors[i])
            textPaint.color = Color.parseColor(pillarColors[i])
            // 柱子的高度
            var pillarHeight = 0f
            // 柱子的值
            lateinit var pillarText: String
            // pillarHeight is a y coordinate measured down from the top. The first bar uses
            // fraction 1, so a larger _pillarMaxHeight gives a smaller y and a taller bar. A
            // fraction above 1 makes that bar taller than the first.
            when (i) {
                0 -> {
                    pillarText = "${_valueFirst}万元"
                    pillarHeight = height - _pillarMaxHeight
                }
                1 -> {
                    pillarText = "${_valueSecond}万元"
                    pillarHeight = height - _pillarMaxHeight * fractionSecond
                }
                else -> {
                    pillarText = "${_valueThird}万元"
                    pillarHeight = height - _pillarMaxHeight * fractionThird
                }
            }
            // The round cap sits at the bar's top. Without the cap, the top moves up by radius so
            // that the bar's total height stays the same.
            if (!isRect) {
                canvas.drawCircle(
                    (width / 3f) / 2 + (width / 3f) * i,
                    pillarHeight - bottomSpace,
                    radius,
                    rectPaint
                )
            } else {
                pillarHeight -= radius
            }
            // 整体上移底部留白的高度
            var pillarY = pillarHeight - bottomSpace

            val left = (width / 3f) / 2 - pillarWidth / 2 + (width / 3f) * i
            canvas.drawRect(left, pillarY, pillarWidth + left, height - bottomSpace, rectPaint)

            // 顶部金额
            textPaint.getTextBounds(
                pillarText,
                0,
                pillarText.length,
                pillarTextRect
            )

            var marginRight = left - pillarTextRect.width() / 2
            // This x centres the label over the bar. It is raised 50px when a cap is drawn and
            // 20px when it is not.
            canvas.drawText(pillarText, marginRight + pillarWidth / 2, pillarY - if (isRect) 20 else 50, textPaint)


            // The baseline is drawn inside the last iteration, after all the bars, so it covers
            // their bottom edges. It is 2px thick and sits bottomSpace above the view's bottom.
            if (i == 2) {
                // 画一条直线
                rectPaint.color = Color.parseColor(lineColor)
                canvas.drawRect(
                    0f,
                    height.toFloat() - 2 - bottomSpace,
                    width.toFloat(),
                    height - bottomSpace,
                    rectPaint
                )
            }
        }

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The measure specs are ignored, and the view is always 180 x 111 in dp2px units.
        val width = ScreenUtils.dp2px(180)
        val height = ScreenUtils.dp2px(111)
        setMeasuredDimension(width, height)
    }

    /**
     * This only changes the flag. The change shows on the next draw.
     */
    public fun setPillarRect(isRect: Boolean) {
        this.isRect = isRect
    }

    /**
     * texts的item数量为3个，从左到右
     */
    fun setText(texts: ArrayList<String>) {
        // The list must hold at least three items, because onDraw indexes 0..2.
        this.texts = texts
    }

    /**
     * 设置每根柱子的值
     */
    fun setValue(first: Float, second: Float, third: Float) {
        this.valueFirst = formatValue(first)
        this.valueSecond = formatValue(second)
        this.valueThird = formatValue(third)
        // A first value of 0 forces both fractions to 0 instead of dividing by zero. Otherwise,
        // 47.5, 28.5 and 14.25 give fractions of 0.6 and 0.3.
        fractionSecond = if (valueFirst == 0f) 0f else formatValue(valueSecond / valueFirst)
        fractionThird = if (valueFirst == 0f) 0f else formatValue(valueThird / valueFirst)
        // The shown values jump straight to their targets, but bar heights still use the current
        // _pillarMaxHeight. Call invalidate or startAnim to see the change.
        _valueFirst = this.valueFirst
        _valueSecond = this.valueSecond
        _valueThird = this.valueThird

        _pillarSecondHeight = _pillarMaxHeight * fractionSecond
        _pillarThirdHeight = _pillarMaxHeight * fractionThird
    }

    fun startAnim() {
        // A repeat call during a running animation is ignored. isAnim is set in onAnimationStart
        // and cleared on end or cancel.
        if (isAnim) {
            return
        }
        val valueAnim = ValueAnimator.ofFloat(0f, 1f)
        valueAnim.addUpdateListener {
            // Scaling the max height and all three values by the same fraction lets the bars grow
            // in proportion while the labels count up. At 0.5, the first label reads 23.75.
            val animatedFraction = valueAnim.animatedValue as Float

            _pillarMaxHeight = pillarMaxHeight * animatedFraction
            _valueFirst = formatValue(valueFirst * animatedFraction)
            _valueSecond = formatValue(valueSecond * animatedFraction)
            _valueThird = formatValue(valueThird * animatedFraction)
            invalidate()
        }
        valueAnim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                isAnim = false
            }

            override fun onAnimationCancel(animation: Animator) {
                isAnim = false
            }

            override fun onAnimationStart(animation: Animator) {
                isAnim = true
            }

        })
        valueAnim.duration = 1000
        valueAnim.start()
    }


}
