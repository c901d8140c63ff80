/*
 * Draws a credit dial: a 300-degree arc in three colored bands, 26 ticks, six scale numbers, five
 * grade labels, the current value with its grade in the center, and a pointer. Colors, band
 * fractions and the two score thresholds come from styled attributes in the constructor.
 * initCreditDial or setProgressNum later replace the values and call invalidate. Every onDraw pass
 * recomputes the text sizes, radius and band angles from the measured width. onMeasure and onDraw
 * both write circleRadius and DEGREE_CLASS_TV_SIZE. Scores below totalNumBefore fill the first 40
 * percent of the arc, and scores up to totalNumAfter fill the rest.
 */
package com.drarodor.cloud2.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.common.WidgetTools;

/**
 * Tips：信誉度仪表盘
 */

public class CreditDialView extends View {
    private int mWidth;
    private int mHeight;
    private int circleRadius = 0;//表盘半径

    private int START_ARC = 120;//扇形起始角度
    private int DURING_ARC = 300;//扇形总弧度
    private int WITH_ARC = 10;//仪表盘宽度，即中间扇形宽度
    private int[] DURING_ARC_PARTS = {30, 225, 45};//仪表盘扇形三部分的角度
    /**
     * Overwritten on every draw from the three resolved colors, so these initial values never
     * reach the screen.
     */
    private int[] ARC_COLOR = {0x00000000, 0x00000000, 0x00000000};//仪表盘扇形三部分的颜色

    private float DEGREE_TV_SIZE = 18;//信誉度刻度文字大小
    private String[] DEGREE_CLASS_CONTECT = new String[]{"信用较差", "信用中等", "信用良好", "信用优秀", "信用极好"};//信誉度分数区间的文字
    private float DEGREE_CLASS_TV_SIZE = 24;
    private int colorProgress = 0;//进度条颜色
    private float PROGRESS_TV_SIZE = 30;//进度数目的文字大小
    private float PROGRESS_CLASS_TV_SIZE = 30;//进度分数区间的文字大小

    /**
     * Zero, which is transparent black from an attribute, is swapped for the resource color in
     * onDraw.
     */
    private int colorResOne;
    private int colorResTwo;
    private int colorResThree;
    /**
     * arcPartOne and arcPartTwo are fractions of the 300-degree arc, and the third band takes what
     * is left.
     */
    private float arcPartOne;
    private float arcPartTwo;
    private int totalNumBefore = 300;//min~before分数段
    private int totalNumAfter = 1000;//before~after分数段，超过after按满级计算
    /**
     * The constructor replaces this with the attribute value, which defaults to 0.
     */
    private int progressNum = 1000;

    public CreditDialView(Context context, AttributeSet attrs, int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);
        initViewAttrs(context, attrs);
    }

    public CreditDialView(Context context) {
        this(context, null);
    }

    public CreditDialView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViewAttrs(Context context, AttributeSet attrs) {
        // Values are read by position in R.styleable.CreditDialView, so the index passed to each
        // getter depends on the declared order of that styleable's attributes.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CreditDialView);
        colorResOne = typedArray.getColor(2, ContextCompat.getColor(getContext(), R.color.green_credit_dial_view));
        colorResTwo = typedArray.getColor(4, ContextCompat.getColor(getContext(), R.color.blue_credit_dial_view));
        colorResThree = typedArray.getColor(3, ContextCompat.getColor(getContext(), R.color.red_credit_dial_view));
        arcPartOne = typedArray.getFloat(0, 0.1f);
        arcPartTwo = typedArray.getFloat(1, 0.8f);
        totalNumBefore = typedArray.getInt(7, 300);
        totalNumAfter = typedArray.getInt(6, 1000);
        progressNum = typedArray.getInt(5, 0);
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Text sizes and arc width are reset on every pass, which overwrites the 14sp class size
        // set in onMeasure with 12sp.
        DEGREE_TV_SIZE = WidgetTools.sp2px(getContext(), 9);
        DEGREE_CLASS_TV_SIZE = WidgetTools.sp2px(getContext(), 12);
        PROGRESS_TV_SIZE = WidgetTools.sp2px(getContext(), 17);
        PROGRESS_CLASS_TV_SIZE = WidgetTools.sp2px(getContext(), 12);
        WITH_ARC = WidgetTools.Dp2Px(getContext(), 5);
        float precent = 0;
        // Scores below totalNumBefore map onto 0–0.4 of the dial and scores up to totalNumAfter
        // onto 0.4–1.0. For example, with 300 and 1000, a score of 650 gives 0.4 + 350 × 0.6 / 700
        // = 0.7. Scores above totalNumAfter count as the full dial, 1.0.
        if (progressNum < totalNumBefore) {
            precent = (float) (progressNum * 0.4 / totalNumBefore);
        } else if (progressNum <= totalNumAfter) {
            precent = (float) (0.4 + (progressNum - totalNumBefore) * 0.6 / (totalNumAfter - totalNumBefore));
        } else {
            precent = 1;
        }
        // The center text and pointer take the band color for the score. With fractions 0.1 and
        // 0.8, a value of 0.7 is below 0.9, so it gets colorResTwo.
        if (precent < arcPartOne) {
            colorProgress = colorResOne;
        } else if (precent < arcPartOne + arcPartTwo) {
            colorProgress = colorResTwo;
        } else {
            colorProgress = colorResThree;
        }
        mWidth = this.getMeasuredWidth();
        mHeight = this.getMeasuredHeight();
        // Leaves room for the side labels: half the width minus 4 × class size × cos 30°. For a
        // width of 1000 px and a size of 36 px that is 500 − 124.7, giving 375.
        circleRadius = (int) (mWidth / 2 - 4 * DEGREE_CLASS_TV_SIZE * Math.cos(Math.PI / 6.0F));//表盘半径,根据控件实际宽度动态计算,兼容更多型号手机
        // Band angles are rebuilt only when the two fractions sum below 1: 0.1 and 0.8 give 30,
        // 240 and 30 degrees. Otherwise the array keeps its earlier values, which start at 30, 225
        // and 45.
        if ((arcPartOne + arcPartTwo) < 1) {
            DURING_ARC_PARTS[0] = (int) (DURING_ARC * arcPartOne);
            DURING_ARC_PARTS[1] = (int) (DURING_ARC * arcPartTwo);
            DURING_ARC_PARTS[2] = DURING_ARC - DURING_ARC_PARTS[0] - DURING_ARC_PARTS[1];
        }
        // 画仪表盘颜色区间
        ARC_COLOR[0] = colorResOne == 0 ? ContextCompat.getColor(getContext(), R.color.green_credit_dial_view) : colorResOne;
        ARC_COLOR[1] = colorResTwo == 0 ? ContextCompat.getColor(getContext(), R.color.blue_credit_dial_view) : colorResTwo;
        ARC_COLOR[2] = colorResThree == 0 ? ContextCompat.getColor(getContext(), R.color.red_credit_dial_view) : colorResThree;
        // The dial's center becomes the origin, placed at half the width and one radius plus two
        // class sizes down, leaving space for the labels above the arc.
        canvas.translate(mWidth / 2, circleRadius + DEGREE_CLASS_TV_SIZE * 2);// 将坐标原点移到表盘中心
        RectF rectF2 = new RectF(-circleRadius, -circleRadius, circleRadius, circleRadius);
        // 根据进度画圆弧,三段颜色区间
        Paint paintProgressBackground = new Paint();
        paintProgressBackground.setAntiAlias(true);// 设置画笔的锯齿效果
        paintProgressBackground.setStyle(Paint.Style.STROKE);
        paintProgressBackground.setDither(true);
        paintProgressBackground.setStrokeWidth(WITH_ARC);
        paintProgressBackground.setColor(ARC_COLOR[0]);
        // Canvas angles run clockwise from 3 o'clock, so the arc runs from 120° to 420° and leaves
        // its 60-degree gap at the bottom.
        canvas.drawArc(rectF2, START_ARC, DURING_ARC_PARTS[0], false, paintProgressBackground);
        paintProgressBackground.setColor(ARC_COLOR[1]);
        canvas.drawArc(rectF2, START_ARC + DURING_ARC_PARTS[0], DURING_ARC_PARTS[1], false, paintProgressBackground);
        paintProgressBackground.setColor(ARC_COLOR[2]);
        canvas.drawArc(rectF2, START_ARC + DURING_ARC_PARTS[0] + DURING_ARC_PARTS[1], DURING_ARC_PARTS[2], false, paintProgressBackground);
        // 画刻度
        canvas.rotate(-60, 0, 0);// 初始化时坐标不在钟表的12点上
        Paint painDegree = new Paint();
        painDegree.setFlags(Paint.ANTI_ALIAS_FLAG);
        painDegree.setStrokeWidth(3);
        Paint painDegreeBg = new Paint();
        painDegreeBg.setFlags(Paint.ANTI_ALIAS_FLAG);
        painDegreeBg.setStrokeWidth(10);
        painDegreeBg.setColor(Color.WHITE);

        // 26 ticks spaced 12 degrees apart span the 300 degrees. Tick i stands for the fraction
        // i/25 and takes that band's color: i = 3 gives 0.12, which falls in the second band when
        // arcPartOne is 0.1. Every fifth tick first gets a wider white line underneath.
        for (int i = 0; i < 26; i++) {
            float percent = i / 25f;
            int colorIndex;
            if (percent <= arcPartOne) {
                colorIndex = 0;
            } else if (percent < arcPartOne + arcPartTwo) {
                colorIndex = 1;
            } else {
                colorIndex = 2;
            }
            painDegree.setColor(ARC_COLOR[colorIndex]);
            if (i == 0 || i == 5 || i == 10 || i == 15 || i == 20 || i == 25) {
                canvas.drawLine(-circleRadius - WITH_ARC / 2 - 1, 0, -circleRadius + (int) (1.5 * WITH_ARC), 0, painDegreeBg);
                canvas.drawLine(-circleRadius - WITH_ARC / 2, 0, -circleRadius + (int) (1.5 * WITH_ARC), 0, painDegree);
            } else {
                canvas.drawLine(-circleRadius - WITH_ARC / 2, 0, -circleRadius + (int) (1.5 * WITH_ARC), 0, painDegree);
            }
            canvas.rotate(12, 0, 0);
        }
        // After the ticks the canvas sits at −60 + 26 × 12 = 252 degrees, so turning back by 252
        // returns it to the unrotated frame that the text math expects.
        canvas.rotate(-252, 0, 0);
        //画刻度数字和区间标注
        Paint painDegreeTv = new Paint();
        painDegreeTv.setFlags(Paint.ANTI_ALIAS_FLAG);
        painDegreeTv.setColor(Color.BLACK);
        painDegreeTv.setTextSize(DEGREE_TV_SIZE);
        painDegreeTv.setTypeface(Typeface.DEFAULT_BOLD);
        Paint painDegreeClassTv = new Paint();
        painDegreeClassTv.setFlags(Paint.ANTI_ALIAS_FLAG);
        painDegreeClassTv.setColor(Color.GRAY);
        painDegreeClassTv.setTextSize(DEGREE_CLASS_TV_SIZE);
        painDegreeClassTv.setTypeface(Typeface.DEFAULT_BOLD);
        // Two even steps reach totalNumBefore and three more reach totalNumAfter. With 300 and
        // 1000 the scale reads 0, 150, 300, 533, 766 and 1000, using integer division.
        for (int i = 0; i < 6; i++) {
            int degreeNum = 0;
            if (i <= 2) {
                degreeNum = (totalNumBefore * i / 2);
            } else {
                degreeNum = (totalNumBefore + (totalNumAfter - totalNumBefore) * (i - 2) / 3);
            }
            String degreeTv = "" + degreeNum;
            // The numbers sit inside the arc at angles of 30 + 60·i measured from straight down. i
            // = 0 falls at the lower-left start and i = 5 at the lower-right end, 60 degrees apart
            // like every fifth tick.
            int degreeTvX = (int) -((circleRadius - WITH_ARC * 1.5 - DEGREE_TV_SIZE * 2) * Math.sin((i * 60 + 30) * Math.PI / 180.0));
            int degreeTvY = (int) ((circleRadius - WITH_ARC * 1.5 - DEGREE_TV_SIZE * 2) * Math.cos((i * 60 + 30) * Math.PI / 180.0));
            // The x position moves left by a quarter of the text size per character and the y
            // position down by half the size, which roughly centers the number on its point.
            canvas.drawText(degreeTv, degreeTvX - DEGREE_TV_SIZE * degreeTv.length() / 4, degreeTvY + DEGREE_TV_SIZE / 2, painDegreeTv);
            if (i < 5) {
                // The grade labels sit on the arc radius halfway between scale numbers. Labels 0
                // and 1 move left by their own width so they sit outside the arc, label 2 is
                // centered at the top, and labels 3 and 4 move right.
                int degreeClassTvX = (int) -(circleRadius * Math.sin((i * 60 + 60) * Math.PI / 180.0));
                int degreeClassTvY = (int) (circleRadius * Math.cos((i * 60 + 60) * Math.PI / 180.0));
                int is = 0;
                if (i == 0 || i == 1) {
                    is = -(int) (painDegreeClassTv.measureText(DEGREE_CLASS_CONTECT[i])) - (int) (DEGREE_CLASS_TV_SIZE * Math.tan(Math.PI / 6));
                } else if (i == 2) {
                    is = -(int) (painDegreeClassTv.measureText(DEGREE_CLASS_CONTECT[i]) / 2);
                } else {
                    is = (int) (DEGREE_CLASS_TV_SIZE * Math.tan(Math.PI / 6));
                }
                // Labels below the center line move down by half a text size and labels above it
                // move up, pushing each label away from the arc.
                int isY = (int) (degreeClassTvY > 0 ? DEGREE_CLASS_TV_SIZE / 2 : -DEGREE_CLASS_TV_SIZE / 2);
                canvas.drawText(DEGREE_CLASS_CONTECT[i], degreeClassTvX + is, degreeClassTvY + isY, painDegreeClassTv);
            }
        }
        // Saves the canvas state before the pointer is drawn, and the restore at the end is paired
        // with it.
        canvas.save();//主控制点，下面控制指针的
        Paint paintProgressTv = new Paint();
        paintProgressTv.setFlags(Paint.ANTI_ALIAS_FLAG);
        String paintProgressStr = progressNum + "元";
        String paintProgressClassStr = "";
        // Grade cut points are half of totalNumBefore, totalNumBefore, and then thirds of the
        // remaining range. For 300, 1000 and a score of 650: 350 is at least 700/3 = 233 but below
        // 1400/3 = 466, so the score gets the fourth label.
        if (progressNum < totalNumBefore / 2) {
            paintProgressClassStr = DEGREE_CLASS_CONTECT[0];
        } else if (progressNum < totalNumBefore) {
            paintProgressClassStr = DEGREE_CLASS_CONTECT[1];
        } else if (progressNum - totalNumBefore < (totalNumAfter - totalNumBefore) / 3) {
            paintProgressClassStr = DEGREE_CLASS_CONTECT[2];
        } else if (progressNum - totalNumBefore < (totalNumAfter - totalNumBefore) * 2 / 3) {
            paintProgressClassStr = DEGREE_CLASS_CONTECT[3];
        } else {
            paintProgressClassStr = DEGREE_CLASS_CONTECT[4];
        }
        paintProgressTv.setColor(colorProgress);
        paintProgressTv.setTextSize(PROGRESS_CLASS_TV_SIZE);
        int changeXProgressClassStr = (int) (-paintProgressTv.measureText(paintProgressClassStr) / 2);
        // The grade text baseline sits r·cos 30° minus one class size below the center, and the
        // value text sits one class size above it.
        int changeYProgressClassStr = (int) (circleRadius * Math.cos(Math.PI / 6) - PROGRESS_CLASS_TV_SIZE);
        canvas.drawText(paintProgressClassStr, changeXProgressClassStr, changeYProgressClassStr, paintProgressTv);

        paintProgressTv.setTextSize(PROGRESS_TV_SIZE);
        int changeXProgressStr = (int) (-paintProgressTv.measureText(paintProgressStr) / 2);
        int changeYProgressStr = (int) (changeYProgressClassStr - PROGRESS_CLASS_TV_SIZE);
        canvas.drawText(paintProgressStr, changeXProgressStr, changeYProgressStr, paintProgressTv);

        //画指针
        Paint paintPointer = new Paint();
        paintPointer.setFlags(Paint.ANTI_ALIAS_FLAG);
        paintPointer.setStyle(Paint.Style.FILL);
        // The pointer lies along 180°, so −60 aims it at the 120° start and 240 at the 420° end.
        // The first 120 degrees cover scores up to totalNumBefore and the next 180 cover the rest.
        // For 650 with 300 and 1000 the angle is 350 × 180 / 700 + 60 = 150, which is 70 percent
        // of the arc, matching precent.
        int anglePointer = 0;
        if (progressNum <= 0) {
            anglePointer = -60;
        } else if (progressNum < totalNumBefore) {
            anglePointer = (progressNum * 120 / totalNumBefore) - 60;
        } else if (progressNum < totalNumAfter) {
            anglePointer = ((progressNum - totalNumBefore) * 180 / (totalNumAfter - totalNumBefore)) + 60;
        } else {
            anglePointer = 240;
        }
        canvas.rotate(anglePointer, 0, 0);
        paintPointer.setColor(colorProgress);
        // The pointer tip stops short of the arc by a scale-text size plus 1.5 arc widths, so it
        // stays clear of the ticks.
        int changeSizePointer = (int) (DEGREE_TV_SIZE + 1.5 * WITH_ARC);
        Path pathPointer = new Path();
        // The path is a kite: a short tail about 17 px behind the center, 10 px wide on each side,
        // narrowing to the long tip.
        pathPointer.moveTo((int) (20 * Math.cos(Math.PI / 6)), 0);
        pathPointer.lineTo(0, -(int) (20 * Math.sin(Math.PI / 6)));
        pathPointer.lineTo(-circleRadius + changeSizePointer, 0);
        pathPointer.lineTo(0, (int) (20 * Math.sin(Math.PI / 6)));
        pathPointer.close();
        canvas.drawPath(pathPointer, paintPointer);
        canvas.rotate(-anglePointer, 0, 0);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The radius and the desired width come from the width the parent offers. The radius uses
        // the class text size from before it is reset to 14sp.
        circleRadius = (int) (MeasureSpec.getSize(widthMeasureSpec) / 2 - 4 * DEGREE_CLASS_TV_SIZE * Math.cos(Math.PI / 6.0F));//表盘半径,根据控件实际宽度动态计算,兼容更多型号手机
        DEGREE_CLASS_TV_SIZE = WidgetTools.sp2px(getContext(), 14);
        int desiredWidth = MeasureSpec.getSize(widthMeasureSpec);
        // The desired height is the full circle diameter plus three class sizes. For example, a
        // radius of 354 and a size of 42 px give 834, though the arc's bottom gap leaves part of
        // that space empty.
        int desiredHeight = (int) (circleRadius * 2 + 3 * DEGREE_CLASS_TV_SIZE);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int width;
        int height;
        //Measure Width
        if (widthMode == MeasureSpec.EXACTLY) {
            //Must be this size
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            width = Math.min(desiredWidth, widthSize);
        } else {
            //Be whatever you want
            width = desiredWidth;
        }

        //Measure Height
        if (heightMode == MeasureSpec.EXACTLY) {
            //Must be this size
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            height = Math.min(desiredHeight, heightSize);
        } else {
            //Be whatever you want
            height = desiredHeight;
        }
        //MUST CALL THIS
        setMeasuredDimension(width, height);
    }

    public void setProgressNum(int progressNum) {
        // Only the value changes here; the thresholds, bands and labels stay as they were before
        // the redraw.
        this.progressNum = progressNum;
        invalidate();
    }

    public int getProgressNum() {
        return progressNum;
    }

    /**
     * 初始化仪表盘各个文字及数字
     *
     * @param degreeClassName 信誉刻度的各个等级，最好是5个
     * @param totalNumBefore  仪表盘的前三部分的总信誉值
     * @param totalNumAfter   仪表盘的所有值
     * @param progress        仪表盘的指针指到的信誉值
     */
    public void initCreditDial(String[] degreeClassName, int totalNumBefore, int totalNumAfter, int progress) {
        // Fewer than five names fill the missing slots with "未知", and an empty array shows
        // placeholders only. Five or more names are kept as the same array, and only the first
        // five are drawn.
        if (degreeClassName.length < 5) {
            DEGREE_CLASS_CONTECT = new String[]{"未知", "未知", "未知", "未知", "未知"};
            for (int i = 0; i < degreeClassName.length; i++) {
                DEGREE_CLASS_CONTECT[i] = degreeClassName[i];
            }
        } else {
            DEGREE_CLASS_CONTECT = degreeClassName;
        }
        // Passing −1 sets the lower threshold to 40 percent of totalNumAfter, so 1000 gives 400.
        this.totalNumBefore = totalNumBefore == -1 ? (int) (totalNumAfter * 0.4) : totalNumBefore;
        this.totalNumAfter = totalNumAfter;
        this.progressNum = progress;
        invalidate();
    }
}
