/*
 * Splits the text into lines one character at a time during measuring, so that mixed Chinese and
 * Latin runs fill each line to its end. A new line starts at a newline or when the next character
 * would pass the width inside the padding. onMeasure fills lines and lineHeight, and onDraw paints
 * exactly those lines, so drawing relies on an earlier measure pass. onTextChanged asks for layout
 * and a redraw so that new text gets split again.
 */
package com.drarodor.cloud2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 中英文混排的TextView：按单个字符折行，行尾排满再换行，
 * 避免"内科(12345)"这类英文数字串整体挤到下一行而留下参差的空白。
 */
public class MTextView extends TextView {

    /**
     * Rebuilt on every measure pass and read by onDraw; the list holds at least one entry, because
     * the last line is added even when it is empty.
     */
    private final List<String> lines = new ArrayList<String>();
    /**
     * Distance between two baselines, set in onMeasure and reused by onDraw.
     */
    private float lineHeight;

    public MTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        TextPaint paint = getPaint();
        String text = getText().toString();
        // With an UNSPECIFIED width nothing wraps, so lines break only at newlines.
        float maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Float.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();

        // 逐字累加宽度，放不下就另起一行
        lines.clear();
        float usedWidth = 0;
        float widest = 0;
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\n') {
                lines.add(line.toString());
                widest = Math.max(widest, usedWidth);
                line.setLength(0);
                usedWidth = 0;
                continue;
            }
            float charWidth = paint.measureText(String.valueOf(c));
            // The non-empty check puts a character wider than maxWidth alone on its own line
            // instead of adding empty lines. Example: maxWidth 30 and characters 12 wide: 12, then
            // 24, then 36 > 30, so the third character starts a new line.
            if (usedWidth + charWidth > maxWidth && line.length() > 0) {
                lines.add(line.toString());
                widest = Math.max(widest, usedWidth);
                line.setLength(0);
                usedWidth = 0;
            }
            line.append(c);
            usedWidth += charWidth;
        }
        // Empty text gives one empty line, and text ending in a newline gives a trailing empty
        // line, each taking one lineHeight.
        lines.add(line.toString());
        widest = Math.max(widest, usedWidth);

        Paint.FontMetrics fm = paint.getFontMetrics();
        lineHeight = fm.descent - fm.ascent + getLineSpacingExtra();

        int width = (int) Math.ceil(widest) + getPaddingLeft() + getPaddingRight();
        // Example: 3 lines at lineHeight 20.5 give ceil(61.5) = 62, plus the top and bottom
        // padding.
        int height = (int) Math.ceil(lines.size() * lineHeight) + getPaddingTop() + getPaddingBottom();
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, heightSize);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // 折行在onMeasure中算出；本类不用TextView自己的Layout，setText时TextView不会再测量和重绘，由这里发起
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        // The colour is read on every draw, so color state lists follow the view state.
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The ascent is negative, so the first line's top sits on the top padding.
        float y = getPaddingTop() - fm.ascent;
        for (String line : lines) {
            canvas.drawText(line, getPaddingLeft(), y, paint);
            y += lineHeight;
        }
    }
}
