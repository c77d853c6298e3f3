/*
 * Draws a seven-box code entry row on top of a normal EditText. The widget still handles input,
 * and onTextChanged copies the text into changeText. onDraw then paints a square outline per
 * position, centres the matching character in each box, and puts a short bar between the second
 * and third boxes. onMeasure fixes the size to exactly that row.
 */
package com.dalsavo.yhh.widget.bunny

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.InputFilter
import android.util.AttributeSet
import android.widget.EditText
import com.dalsavo.yhh.utils.ScreenUtils
import org.jetbrains.anko.textColor

class BunnyLBInputView : EditText {
    private val rectPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Boxes are square, so this side is also the row height set in onMeasure (30dp).
     */
    private val rectWidth = ScreenUtils.dp2px(30).toFloat()
    private val divider = ScreenUtils.dp2px(5).toFloat()
    private val lineWidth = ScreenUtils.dp2px(10).toFloat()
    private val lineHeight = ScreenUtils.dp2px(2).toFloat()
    private val textRect = Rect()
    private var changeText = ""
    private var isTextChanged = false

    constructor(context: Context) : super(context) {
        init(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs, defStyleAttr)
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        rectPaint.color = 4281545523.toInt()
        rectPaint.style = Paint.Style.STROKE
        textPaint.textSize = ScreenUtils.spToPx(context, 16f)
        linePaint.color = 4293190884.toInt()
        // Seven characters, one for each box drawn in onDraw.
        filters = arrayOf<InputFilter>(InputFilter.LengthFilter(7))
        // Color 0 is fully transparent, so the EditText's own text is hidden and only the
        // characters drawn in onDraw show.
        textColor = 0
    }

    override fun onDraw(canvas: Canvas) {
        var x: Float = 0f
        // Left edge of the bar: two boxes and two gaps in, 2*30+2*5 = 70dp, ending at 80dp, 2dp
        // thick around the 15dp box middle.
        var boxPoint = rectWidth * 2 + divider * 2

        //画中心线
        canvas.drawRect(
                boxPoint,
                rectWidth / 2 - lineHeight / 2,
                lineWidth + boxPoint,
                rectWidth / 2 + lineHeight / 2,
                linePaint
        )

        for (index in 0..6) {
            // boxes after the second one are shifted past the center line
            x = rectWidth * index + (index * divider) + if (index > 1) lineWidth + divider else 0f

            canvas.drawRect(x, 0f, x + rectWidth, rectWidth, rectPaint)
            if (changeText.isNotEmpty()) {
                if (changeText.length > index) {
                    // Bounds of the single glyph: its width centres it across the box, and the
                    // baseline sits half its height below the box middle.
                    textPaint.getTextBounds(changeText, index, index + 1, textRect)
                    canvas.drawText(
                            changeText[index].toString(),
                            x + rectWidth / 2 - textRect.width() / 2,
                            rectWidth / 2 + textRect.height() / 2,
                            textPaint
                    )
                }
            }
            if (index == 6) {
                return
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The parent's measure specs are overridden: always 255dp by 30dp, the extent of the boxes
        // and bar drawn in onDraw.
        setMeasuredDimension(
                ScreenUtils.dp2px(255),
                ScreenUtils.dp2px(30)
        )
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        isTextChanged = true
        // onDraw reads this copy rather than the widget's text.
        changeText = text.toString()
    }

}
