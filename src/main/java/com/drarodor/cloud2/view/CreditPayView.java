/*
 * Draws a credit dial: a 300° arc in three coloured segments, 26 ticks, six score numbers, five
 * class labels, the current amount and a kite-shaped pointer. Styled attributes and initCreditDial
 * set the colours, the segment fractions, the two score totals and the score; setProgressNum
 * changes only the score. Every change calls invalidate, so onDraw recomputes everything from
 * these fields. Scores below totalNumBefore take the first 40% of the sweep, and scores up to
 * totalNumAfter take the remaining 60%.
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

public class CreditPayView extends View {

    /**
     * onDraw recomputes this from the measured width before drawing, so the onMeasure value only
     * feeds the desired height.
     */
    private int circleRadius = 0;


    private int START_ARC = 120;    //刻度起始角
    private int DURING_ARC = 300;   //总刻度跨度范围
    private int WITH_ARC = 10;  //圆弧宽度
    /**
     * The defaults add up to DURING_ARC. onDraw overwrites them only when the two configured
     * fractions sum to less than 1; otherwise the previous values stay.
     */
    private int[] DURING_ARC_PARTS = {30,225,45};   //三段跨度范围
    /**
     * Refilled on every draw from the three configured colours.
     */
    private int[] ARC_COLOR = {0,0,0};

    /**
     * These sizes and WITH_ARC start as plain pixel values and are replaced by sp or dp
     * conversions at the top of each onDraw.
     */
    private float DEGREE_TV_SIZE = 18;
    /**
     * Drawn on the arc between neighbouring numbered ticks; initCreditDial replaces the array.
     */
    private String[] DEGREE_CLASS_CONTECT = {"300","900","1500","2100","2700"};
    private float DEGREE_CLASS_TV_SIZE = 24;


    private int mWidth; // 控件宽度
    private int mHeight; // 控件高度

    private int colorResOne;
    private int colorResTwo;
    private int colorResThree;
    private float arcPartOne ;   //区间一占比
    private float arcPartTwo  ;;  //区间二占比
    private int colorProgress = 0;
    private float PROGRESS_TV_SIZE = 30;    //进度字体大小
    private float PROGRESS_CLASS_TV_SIZE = 30;  //进度所属档次字体大小

    private int totalNumBefore = 300;   //积分阶段1的总积分
    private int totalNumAfter = 1000;   //积分阶段2的总积分
    private int progressNum = 1000;     //当前的积分所在进度

    public CreditPayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViewAttrs(context, attrs);
    }

    public CreditPayView(Context context) {
        this(context, null);
    }

    public CreditPayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads by index within the CreditDialView styleable: 0 and 1 are the segment fractions
     * (defaults 0.1 and 0.8); 3, 4 and 2 are the colours of segments one, two and three; 7 and 6
     * are the two totals; 5 is the starting score (default 0).
     */
    private void initViewAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.CreditDialView);
        colorResThree = typedArray.getColor(2,
                ContextCompat.getColor(getContext(), R.color.green_credit_dial_view));
        colorResTwo = typedArray.getColor(4,
                ContextCompat.getColor(getContext(), R.color.blue_credit_dial_view));
        colorResOne = typedArray.getColor(3,
                ContextCompat.getColor(getContext(), R.color.red_credit_dial_view));

        arcPartOne = typedArray.getFloat(0, 0.1f);
        arcPartTwo = typedArray.getFloat(1, 0.8f);
        totalNumBefore = typedArray.getInt(7, 300);
        totalNumAfter = typedArray.getInt(6, 1000);
        progressNum = typedArray.getInt(5, 0);

        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Sizes are converted on every draw, so DEGREE_CLASS_TV_SIZE becomes 12sp here even though
        // onMeasure set 14sp.
        DEGREE_TV_SIZE = WidgetTools.sp2px(getContext(),9);
        DEGREE_CLASS_TV_SIZE = WidgetTools.sp2px(getContext(),12);
        PROGRESS_TV_SIZE = WidgetTools.sp2px(getContext(),17);
        PROGRESS_CLASS_TV_SIZE = WidgetTools.sp2px(getContext(),12);
        WITH_ARC = WidgetTools.Dp2Px(getContext(),5);

        // Fraction of the sweep the score reaches. With totals 300 and 1000, score 150 gives
        // 150*0.4/300 = 0.2 and score 650 gives 350*0.6/700 + 0.4 = 0.7; anything above 1000
        // becomes 1.0.
        float singlePer = 0.0f;
        if (progressNum<totalNumBefore) {
            singlePer = (float) (progressNum*0.4/totalNumBefore);
        }else if (progressNum<=totalNumAfter) {
            singlePer = (float) ((progressNum-totalNumBefore)*0.6/(totalNumAfter-totalNumBefore)+0.4);
        }else{
            singlePer = 1.0f;
        }
        // With fractions 0.1 and 0.8, a fraction of 0.7 is below 0.9 and takes the second colour.
        int color;
        if (singlePer < arcPartOne) {
            color = colorResOne;
        } else if (singlePer < arcPartOne + arcPartTwo) {
            color = colorResTwo;
        } else {
            color = colorResThree;
        }
        colorProgress = color;

        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();

        // Leaves room at each side for the class labels: width 1000 px with 36 px labels gives 500
        // - 36*4*0.866 = 375 px.
        circleRadius = (int) (mWidth/2-DEGREE_CLASS_TV_SIZE*4*Math.cos(Math.PI/6));


        if (arcPartOne+arcPartTwo<1) {
            // Fractions 0.1 and 0.8 give 30° and 240°. The third segment takes the remainder, 30°,
            // so the three always total 300 despite truncation.
            DURING_ARC_PARTS[0] = (int) (DURING_ARC*arcPartOne);
            DURING_ARC_PARTS[1] = (int) (DURING_ARC*arcPartTwo);
            DURING_ARC_PARTS[2] = DURING_ARC-DURING_ARC_PARTS[0]-DURING_ARC_PARTS[1];
        }

        // A colour value of 0 is replaced by a resource colour: green for the first slot, blue for
        // the second, red for the third.
        ARC_COLOR[0] = colorResOne==0?ContextCompat.getColor(getContext(), R.color.green_credit_dial_view):colorResOne;
        ARC_COLOR[1] = colorResTwo==0?ContextCompat.getColor(getContext(), R.color.blue_credit_dial_view):colorResTwo;;
        ARC_COLOR[2] = colorResThree==0?ContextCompat.getColor(getContext(), R.color.red_credit_dial_view):colorResThree;;

        // Moves the origin to the arc centre, one radius plus two label heights below the top; all
        // later coordinates are relative to it.
        canvas.translate(mWidth / 2, circleRadius+DEGREE_CLASS_TV_SIZE*2);

        RectF rectF2 = new RectF(-circleRadius, -circleRadius, circleRadius, circleRadius);

        Paint paintProgressBackground = new Paint();
        paintProgressBackground.setAntiAlias(true);
        paintProgressBackground.setStyle(Paint.Style.STROKE);
        paintProgressBackground.setDither(true);
        paintProgressBackground.setStrokeWidth(WITH_ARC);

        paintProgressBackground.setColor(ARC_COLOR[0]);
        // Android measures arc angles clockwise from the positive x axis, so starting at 120° and
        // sweeping 300° leaves a 60° gap centred at the bottom.
        canvas.drawArc(rectF2, START_ARC, DURING_ARC_PARTS[0], false, paintProgressBackground);
        paintProgressBackground.setColor(ARC_COLOR[1]);
        canvas.drawArc(rectF2, START_ARC+DURING_ARC_PARTS[0], DURING_ARC_PARTS[1], false, paintProgressBackground);
        paintProgressBackground.setColor(ARC_COLOR[2]);
        canvas.drawArc(rectF2, START_ARC+DURING_ARC_PARTS[0]+DURING_ARC_PARTS[1], DURING_ARC_PARTS[2], false, paintProgressBackground);
        // Ticks are drawn along the negative x axis (180°), and this turn points that axis at
        // 120°, the arc start.
        canvas.rotate(-60, 0, 0);

        Paint painDegree = new Paint();
        painDegree.setFlags(Paint.ANTI_ALIAS_FLAG);
        painDegree.setStrokeWidth(3);
        Paint painDegreeBg = new Paint();
        painDegreeBg.setFlags(Paint.ANTI_ALIAS_FLAG);
        painDegreeBg.setStrokeWidth(10);
        painDegreeBg.setColor(Color.WHITE);

        // Twenty-six ticks 12° apart cover 25*12 = 300°. The canvas also turns after the last
        // tick, so the net turn is -60 + 312 = 252°, which the rotate after the loop undoes.
        for (int i = 0; i <= 25; i++) {
            int degColor;
            float per = i/25f;
            // With fraction 0.1, tick 2 (0.08) takes the first colour and tick 3 (0.12) takes the
            // second.
            if (per <= arcPartOne) {
                degColor = ARC_COLOR[0];
            } else if (per < arcPartOne + arcPartTwo) {
                degColor = ARC_COLOR[1];
            } else {
                degColor = ARC_COLOR[2];
            }
            painDegree.setColor(degColor);
            // Every fifth tick lines up with a score number. It is first drawn 10 px wide in white
            // and one pixel further out, then overdrawn by the 3 px coloured line, which gives it
            // a white border.
            if (i==0||i==5||i==10||i==15||i==20||i==25) {
                // Each tick runs from half the arc width outside the radius to 1.5 widths inside
                // it, so it crosses the arc stroke.
                canvas.drawLine(-circleRadius-WITH_ARC/2-1, 0, -circleRadius+(int) (WITH_ARC*1.5), 0, painDegreeBg);
                canvas.drawLine(-circleRadius-WITH_ARC/2, 0, -circleRadius+(int) (WITH_ARC*1.5), 0, painDegree);
            }else{
                canvas.drawLine(-circleRadius-WITH_ARC/2, 0, -circleRadius+(int) (WITH_ARC*1.5), 0, painDegree);
            }
            canvas.rotate(12, 0, 0);
        }
        canvas.rotate(-240 - 12, 0, 0);



        Paint painDegreeTv = new Paint();
        painDegreeTv.setFlags(Paint.ANTI_ALIAS_FLAG);
        painDegreeTv.setColor(Color.BLACK);
        painDegreeTv.setTextSize(DEGREE_TV_SIZE);
        painDegreeTv.setTypeface(Typeface.DEFAULT_BOLD);
        String degreeTv ;

        Paint painDegreeClassTv = new Paint();
        painDegreeClassTv.setFlags(Paint.ANTI_ALIAS_FLAG);
        painDegreeClassTv.setColor(Color.GRAY);
        painDegreeClassTv.setTextSize(DEGREE_CLASS_TV_SIZE);
        painDegreeClassTv.setTypeface(Typeface.DEFAULT_BOLD);

        // With totals 300 and 1000, integer arithmetic gives the six numbers 0, 150, 300, 533, 766
        // and 1000.
        for (int i = 0; i < 6; i++) {

            int num = 0;
            if (i<=2) {
                num = totalNumBefore*i/2;
            }else{
                num = totalNumBefore+(totalNumAfter-totalNumBefore)*(i-2)/3;
            }
            degreeTv = num + "";
            // The angle is measured clockwise from straight down, with y growing downward, so
            // number i sits at 120° + i*60, the same position as tick i*5. The circle is inside
            // the ticks by two number heights.
            int x = (int) (-(circleRadius -WITH_ARC*1.5-DEGREE_TV_SIZE*2)
                    * Math.sin((i * 60+30) * Math.PI / 180));
            int y = (int) ((circleRadius -WITH_ARC*1.5-DEGREE_TV_SIZE*2)
                    * Math.cos((i * 60+30) * Math.PI / 180));
            int tvLength = degreeTv.length();
            // Shifting left by a quarter of the size per character estimates half the text width,
            // and shifting down by half the size centres the text on the point.
            canvas.drawText(degreeTv,
                    x-DEGREE_TV_SIZE*tvLength/4,
                    y+DEGREE_TV_SIZE/2, painDegreeTv);

            if (i<5) {
                // Each class label sits on the arc at i*60+60, halfway between two numbered ticks;
                // i = 0 lands at 150° on the left.
                int z = i*60+60;
                int changeX = 0;
                int changeY = 0;
                x = (int) -(circleRadius*Math.sin(z*Math.PI/180));
                // Left labels (0 and 1) end at the arc and right labels (3 and 4) start after it,
                // each pushed out by size*tan(30°); the top label (2) is centred.
                if (i==0||i==1) {
                    changeX = -(int) painDegreeClassTv.measureText(DEGREE_CLASS_CONTECT[i]) - (int) (DEGREE_CLASS_TV_SIZE*Math.tan(Math.PI/2/3));
                }else if (i==2){
                    changeX = -(int)(painDegreeClassTv.measureText(DEGREE_CLASS_CONTECT[i])/2);
                }else{
                    changeX = (int) (DEGREE_CLASS_TV_SIZE*Math.tan(Math.PI/2/3));
                }
                y = (int) (circleRadius*Math.cos(z*Math.PI/180));
                // Labels below the centre move down by half their size and labels above move up.
                changeY = (int) ((y >0 ? DEGREE_CLASS_TV_SIZE : -DEGREE_CLASS_TV_SIZE)/2);
                canvas.drawText(DEGREE_CLASS_CONTECT[i],
                        x + changeX, y + changeY, painDegreeClassTv);
            }
        }

        canvas.save();

        Paint paintProgressTv = new Paint();
        paintProgressTv.setFlags(Paint.ANTI_ALIAS_FLAG);

        String paintProgress = progressNum + "元";
        String paintProgressClass;
        if (progressNum<totalNumBefore/2) {
            paintProgressClass = DEGREE_CLASS_CONTECT[0];
        }else if (progressNum<totalNumBefore) {
            paintProgressClass = DEGREE_CLASS_CONTECT[1];
        }else if (progressNum-totalNumBefore<(totalNumAfter-totalNumBefore)/3){
            paintProgressClass = DEGREE_CLASS_CONTECT[2];
        }else if ((progressNum-totalNumBefore)<(totalNumAfter-totalNumBefore)*2/3){
            paintProgressClass = DEGREE_CLASS_CONTECT[3];
        }else{
            paintProgressClass = DEGREE_CLASS_CONTECT[4];
        }

        paintProgressTv.setColor(colorProgress);
        paintProgressTv.setTextSize(PROGRESS_CLASS_TV_SIZE);
        int x = (int) (-paintProgressTv.measureText(paintProgressClass)/2);
        int y = (int) (circleRadius*Math.cos(Math.PI / 6) - PROGRESS_CLASS_TV_SIZE);

        paintProgressTv.setTextSize(PROGRESS_TV_SIZE);
        x = (int) (-paintProgressTv.measureText(paintProgress)/2);
        // Centred on x = 0 below the centre: with r = 375 and a 36 px size, (int)(324.76 - 36) =
        // 288, then 288 - 36 = 252.
        y = (int) (y - PROGRESS_CLASS_TV_SIZE);
        canvas.drawText(paintProgress,
                x,
                y, paintProgressTv);

        Paint paintPointer = new Paint();
        paintPointer.setFlags(Paint.ANTI_ALIAS_FLAG);
        paintPointer.setStyle(Paint.Style.FILL);
        // Scores from 0 to totalNumBefore span 120° (-60 to 60) and the rest span 180° (60 to
        // 240), the same 40/60 split as the colour fraction. With totals 300 and 1000, score 650
        // gives 350*180/700 + 60 = 150.
        int angle;
        if (progressNum<=0) {
            angle = -60;
        }else if (progressNum<totalNumBefore) {
            angle = progressNum*120/totalNumBefore-60;
        }else if (progressNum<totalNumAfter) {
            angle = (progressNum-totalNumBefore)*180/(totalNumAfter-totalNumBefore)+60;
        }else{
            angle = 240;
        }
        canvas.rotate(angle, 0, 0);
        paintPointer.setColor(colorProgress);
        int arcInt = 20;
        // Keeps the tip one number height inside the inner ends of the ticks.
        int ptSize = (int) (DEGREE_TV_SIZE+WITH_ARC*1.5);
        Path path = new Path();    //初始化Path
        // A four-point kite: a tail 17 px right of the centre, side points 10 px above and below,
        // and the tip on the negative x axis, which the rotation turns to the score's angle.
        path.moveTo((int) (arcInt * Math.cos(Math.PI / 6)), (float) 0);  //将路径移动到指针尾部
        path.lineTo((float) 0, -(int) (arcInt * Math.sin(Math.PI / 6)));
        path.lineTo(-circleRadius+ptSize, (float) 0);
        path.lineTo((float) 0, (int) (arcInt * Math.sin(Math.PI / 6)));

        path.close();  //闭环
        canvas.drawPath(path, paintPointer);  // 根据Path绘制指针

        canvas.rotate(-angle, 0, 0);

        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Radius and desired height are derived from the width given by the measure spec and 14sp
        // class labels. The height is the diameter plus three label heights.
        circleRadius = (int) (MeasureSpec.getSize(widthMeasureSpec)/2-DEGREE_CLASS_TV_SIZE*4*Math.cos(Math.PI/6));
        // The radius above uses the label size held before this line (24 on the first measure,
        // 12sp after a draw). The 14sp set here only affects desiredHeight; for example, r = 375
        // with 42 px labels gives 750 + 126 = 876.
        DEGREE_CLASS_TV_SIZE = WidgetTools.sp2px(getContext(),14);


        int desiredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int desiredHeight = (int) (circleRadius*2+DEGREE_CLASS_TV_SIZE*3);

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

    /**
     * 设置进度数值
     * @param progressNum
     */
    public void setProgressNum(int progressNum){
        this.progressNum = progressNum;
        // Schedules onDraw, which derives the colour, pointer angle and text from the new score.
        invalidate();
    }

    public int getProgressNum(){
        return this.progressNum;
    }


    /**
     * 初始化积分圆盘
     * @param degreeClassNames 档次名
     * @param totalNumBefore 档次1的范围积分总额
     * @param totalNumAfter 档次2的范围积分总额
     * @param progressNum 当前积分
     */
    public void initCreditDial(String[] degreeClassNames,int totalNumBefore,int totalNumAfter,int progressNum){
        // Fewer than five names are padded with placeholder entries so that onDraw can read
        // indices 0 to 4. An array of five or more is kept as passed, so later changes to it show
        // on the next draw, and names past the fifth are not drawn.
        if (degreeClassNames.length<5) {
            DEGREE_CLASS_CONTECT = new String[]{"未知", "未知", "未知", "未知", "未知"};
            for (int i = 0; i < degreeClassNames.length; i++) {
                DEGREE_CLASS_CONTECT[i] = degreeClassNames[i];
            }
        }else{
            DEGREE_CLASS_CONTECT = degreeClassNames;
        }
        // A first total of -1 means 40% of the second: 1000 gives 400, matching the share of the
        // sweep the first range takes.
        this.totalNumBefore = totalNumBefore==-1?(int) (totalNumAfter*0.4) :totalNumBefore;
        this.totalNumAfter = totalNumAfter;
        this.progressNum = progressNum;
        invalidate();


    }
}
