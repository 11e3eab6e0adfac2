/*
 * Draws a half-ring dial for choosing a loan amount and maps a touched angle to an amount rounded
 * to thousands. onSizeChanged sets the radii and the static origin, and onDraw translates the
 * canvas to that origin. onDraw then calls drawPiePath, which layers a base ring, the filled arc,
 * tick marks, a centre disc, a rotated pointer bitmap and the amount text. reDrawByTouchAndMove
 * turns a tap or a drag value into sweepAngle, recomputes the amount, writes it to
 * InitDatas.loanAmount and invalidates. calculateRepayInfo reads that shared amount and the term
 * limits from InitDatas and posts a repayment figure to a TextView on the UI thread.
 */
package com.ixrorel.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ixrorel.loanrightnowchange.activity.R;
import com.ixrorel.loanrightnowchange.metadata.staticdatas.InitDatas;
import com.pingxundata.pxmeta.utils.CalculateUtil;
import com.pingxundata.pxmeta.utils.DensityUtil;
import com.pingxundata.pxmeta.utils.ObjectHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EView;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EView
public class CirclelmageView extends View {
    /**
     * 饼图的偏移量
     */
    float startAngle;
    /**
     * Angle in degrees measured from the left end of the dial. It sets both the filled arc length
     * and the pointer rotation, and a tap maps it into 0 to 180.
     */
    float sweepAngle;
    /**
     * Always a multiple of 1000, because init and reDrawByTouchAndMove both round to thousands
     * before storing it.
     */
    private  int loanAmount;
    /**
     * Bounds of the ring's centre line, centred on the origin because onDraw translates the canvas
     * before any drawing.
     */
    private RectF mOutRectF;
    private float mOutRadius;
    private float mInnerRadius;
    /**
     * mPaint is replaced with a fresh Paint at each drawing step, so no colour or stroke setting
     * carries over between steps.
     */
    private Paint mPaint, amountTextPaint, titleAmountTextPaint;
    /**
     * mTotalHeight is also taken from the width, so the dial is laid out as a square the size of
     * the view's width.
     */
    private int mTotalWidth, mTotalHeight;
    /**
     * Injected by AndroidAnnotations from the view id; calculateRepayInfo writes the repayment
     * into it.
     */
    @ViewById(R.id.repayAmount)
    protected TextView repayAmount;
    private Bitmap bitmap;
    /**
     * Reused by drowPicture, which resets it with setScale before every draw.
     */
    private Matrix matrix = new Matrix();
    private Canvas canvas;
    private String loanAmountStr;
    /**
     * Static, so every instance shares the origin last set by onSizeChanged; reDrawByTouchAndMove
     * measures touches against this same point.
     */
    public static float canvasStartX;//画布的起始点
    public static float canvasStartY;//画布的起始点
    public CirclelmageView(Context context) {
        super(context);
        init(context);
    }

    public CirclelmageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CirclelmageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Starts the arc at 180 degrees, the left end in Android's clockwise-from-positive-x
     * convention, with a 45 degree sweep, and computes the matching amount.
     */
    private void init(Context context) {
        startAngle=180;
        sweepAngle=45;
        // Interpolates between the InitDatas limits by sweepAngle/180, rounds to a whole number,
        // then to the nearest thousand. For example, limits 1000 and 100000 at 45 degrees give
        // 25750, then 25.750, then 26, then 26000.
        loanAmount=new BigDecimal(InitDatas.limitLowAmount+(InitDatas.limitHeightAmount-InitDatas.limitLowAmount)*(sweepAngle/180)).setScale(0,BigDecimal.ROUND_HALF_UP).divide(new BigDecimal(1000)).setScale(0,BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal(1000)).intValue();
        loanAmountStr="￥80,000";
        mOutRectF = new RectF();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // The stroke is centred on mOutRadius, so the ring spans 60 dp on either side of it.
        mPaint.setStrokeWidth(DensityUtil.dip2px(getContext(), 120));//设置圆环的宽度
        mPaint.setStyle(Paint.Style.STROKE);  // 设置空心
        amountTextPaint = new TextPaint();
        amountTextPaint.setColor(Color.parseColor("#E52544"));
        amountTextPaint.setStrokeWidth(10);
        amountTextPaint.setAntiAlias(true);// 设置画笔的锯齿效果
        amountTextPaint.setTextAlign(Paint.Align.CENTER);
        titleAmountTextPaint = new TextPaint();
        titleAmountTextPaint.setColor(Color.parseColor("#666666"));
        titleAmountTextPaint.setAntiAlias(true);// 设置画笔的锯齿效果
        titleAmountTextPaint.setTextAlign(Paint.Align.CENTER);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mTotalWidth = w;
        mTotalHeight = w;
        // The origin sits half a width down plus a fixed offset: 120 px for widths up to 480,
        // otherwise 220 px. A 1080 px view therefore gets (540, 760).
        canvasStartX=w/2;
        if(mTotalWidth<=480){
            canvasStartY=w/2+120;
        }else{
            canvasStartY=w/2+220;
        }

        // Integer halving happens before scaling. For w = 1080 the outer radius is 540 * 0.6 = 324
        // and the inner disc radius is 540 * 0.15 = 81.
        mOutRadius = (float) (Math.min(mTotalWidth, mTotalHeight) / 2 * 0.60);
        mInnerRadius = (float) (Math.min(mTotalWidth, mTotalHeight) / 2 * 0.15);
        mOutRectF.left = -mOutRadius;
        mOutRectF.top = -mOutRadius;
        mOutRectF.right = mOutRadius;
        mOutRectF.bottom = mOutRadius;

    }
    @Override
    protected void onDraw(Canvas canvas) {
        this.canvas=canvas;
        super.onDraw(canvas);
        // 将坐标系移动到画布中央
        canvas.translate(canvasStartX, canvasStartY);
        // 绘制饼图
        drawPiePath(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int height = MeasureSpec.getSize(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Keeps the full width but claims a fraction of the offered height chosen by band, adding
        // 70 px in the taller bands. A 1920 px height measures (int)940.8 + 70 = 1010 and stores
        // 940.8 in yPass.
        if(height>=1800){
            setMeasuredDimension(width, (int) (height*0.49)+70);
            yPass=height*0.49;
        }else if(height>1400&&height<=1750){
            setMeasuredDimension(width, (int) (height*0.50)+70);
            yPass=height*0.50;
        }else if(height>1200&&height<=1400){
            setMeasuredDimension(width, (int) (height*0.55)+70);
            yPass=height*0.55;
        }else if(height>1024&&height<=1200){
            setMeasuredDimension(width, (int) (height*0.54)+70);
            yPass=height*0.54;
        }else if(height>800&&height<=1024){
            setMeasuredDimension(width, (int) (height*0.64));
            yPass=height*0.64;
        }else{
            // Heights from 1751 to 1799 match no earlier band and land here.
            setMeasuredDimension(width, (int) (height*0.58));
            yPass=height*0.58;
        }

    }

    /**
     * Scaled height recorded by onMeasure, without the 70 px offset.
     */
    private double yPass=0;

    /**
     * Each step paints over the previous one, so the ticks sit on the filled arc and the pointer
     * lies over the centre disc.
     */
    public void drawPiePath(Canvas canvas) {
        drawBaseplate(canvas,startAngle,sweepAngle);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(DensityUtil.dip2px(getContext(), 120));//设置圆环的宽度
        mPaint.setStyle(Paint.Style.STROKE);  // 设置空心
        mPaint.setColor(Color.parseColor("#F6525B"));//绘制指示线
        // Fills clockwise from the left end by sweepAngle, over the white base ring.
        canvas.drawArc(mOutRectF, startAngle, sweepAngle, false, mPaint);
        // Repaints the same 46 ticks as drawBaseplate in a second colour, across the whole half
        // ring rather than only the filled part.
        drawCirclePoint(canvas,"#EBE4E7",46);
        mPaint = new Paint();
        mPaint.setColor(Color.parseColor("#F2E9EF"));
        mPaint.setAntiAlias(true);
        canvas.drawCircle(0, 0, mInnerRadius, mPaint);
        // 绘制指向箭头
        drowPicture(canvas);
        // Text sizes scale with the view width. Both lines are placed above the origin, at 0.7 and
        // 0.9 of canvasStartY.
        amountTextPaint.setTextSize(mTotalWidth * 0.11f);
        canvas.drawText("￥"+CalculateUtil.fmtMicrometer(""+loanAmount), 0, -canvasStartY*0.7f,  amountTextPaint);
        // Publishes the amount on every draw, so code reading InitDatas sees the value currently
        // shown.
        InitDatas.loanAmount=loanAmount;
        titleAmountTextPaint.setTextSize(mTotalWidth * 0.05f);
        canvas.drawText("借款金额",0,-canvasStartY*0.9f, titleAmountTextPaint);

    }

    private void drowPicture(Canvas canvas) {
        // Radius of the ring's outer edge: the centre-line radius plus half the 120 dp stroke.
        Float ourCircelLong=mOutRadius+Float.parseFloat(""+DensityUtil.dip2px(getContext(), 120))/2;//外圆半径
        bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.pointer1x);
        // Only the height is scaled, to 1.06 times the outer edge radius, so the tip reaches just
        // past the ring.
        matrix.setScale(1f, (ourCircelLong*1.06f)/Float.parseFloat(""+bitmap.getHeight()));//按外圆半径缩放图片高度
        // After this step the image stands upright with its bottom centre at the origin.
        matrix.postTranslate(0-bitmap.getWidth()/2, 0-(ourCircelLong*1.06f));//图片移动至画布正中心
        // At 90 degrees the pointer stays straight up. At 45 degrees the -45 rotation points it
        // upper-left, matching the arc's end at 225 degrees.
        matrix.postRotate(sweepAngle-90);//图片旋转至当前角度
        mPaint = new Paint();
        mPaint.setAntiAlias(true);//去锯齿
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));//Filter图片 取消锯齿，防止锯齿较大导致终点锯齿跳动

        canvas.drawBitmap(bitmap, matrix,  mPaint);

    }


    /**
     * 绘制底盘
     *
     * @param canvas
     * @param startAngle
     * @param sweepAngle
     */
    private void drawBaseplate(Canvas canvas, float startAngle, float sweepAngle) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(DensityUtil.dip2px(getContext(), 120));//设置圆环的宽度
        mPaint.setStyle(Paint.Style.STROKE);  // 设置空心
        mPaint.setColor(Color.parseColor("#FFFFFF"));//绘制底色
        // Always covers the upper half, from 180 through 360 degrees.
        canvas.drawArc(mOutRectF, 180, 180, false, mPaint);
        drawCirclePoint(canvas,"#E6E6E6",46);
    }

    /**
     * 绘制背景小圆点
     *
     * @param canvas
     * @param cicerPointColor 小圆点颜色
     */
    private void drawCirclePoint(Canvas canvas, String cicerPointColor, int cicerbackpointNum) {
        List<PonitCross> ponitCrossList = new ArrayList<PonitCross>();
        Float pointCircleR =(mOutRadius+DensityUtil.dip2px(getContext(), 120)/2)*0.85f ;//底圆点的半径
        // Angles run from π/num up to π. With 46 ticks, i = 23 gives π/2, the top point (0, -r),
        // and i = 46 gives the right end (r, 0). The left end at angle 0 is not drawn.
        for (int i = 1; i <= cicerbackpointNum; i++) {
            float x = -Float.parseFloat(""+Math.cos(1.0 * i * Math.PI / cicerbackpointNum)) * pointCircleR;
            float y = -Float.parseFloat(""+Math.sin(1.0 * i * Math.PI / cicerbackpointNum)) * pointCircleR;

            // PonitCross subtracts 15·(cos, sin) from a start that is already -r·(cos, sin), so
            // each tick runs radially outward from r to r + 15.
            PonitCross ponitCross = new PonitCross(x, y, 15, Float.parseFloat(""+1.0 * i * Math.PI / cicerbackpointNum));
            ponitCrossList.add(ponitCross);
        }
        mPaint = new Paint();
        mPaint.setAntiAlias(true);//去锯齿
        mPaint.setStrokeWidth(7);//取小尺寸，点的较小
        mPaint.setColor(Color.parseColor(cicerPointColor));//底圆点颜色
        for (PonitCross temp : ponitCrossList) {
            if (temp != null) {
                canvas.drawLine(temp.getXcross(), temp.getYcross(), temp.getxEndCross(), temp.getyEndCross(), mPaint);//底点
            }
        }
    }

    /**
     * 拖动或点击计算相关显示金额期限还款金额等信息
     * 因为onTake不回调，兼客单击拖动2个方法
     * @param event          onTake回调传回的点击事件信息
     * @param handlerStepX   拖动事件回调单击转换的坐标点X
     * @param xCircleOnTouch 拖动事件回调点击转换的坐标点Y
     */
    public void reDrawByTouchAndMove(MotionEvent event, float handlerStepX, float xCircleOnTouch) {
        // m is the slope from the dial origin to the touch, and n is the resulting angle in
        // radians.
        float m=0.0f;
        float n=0.0f;
        // A tap is recognised only when both floats are zero, and a drag only when there is no
        // event and both are non-zero. Otherwise n stays 0 and sweepAngle becomes 180.
        if(ObjectHelper.isNotEmpty(event)&&handlerStepX==0.0f&&xCircleOnTouch==0.0f){//单击
             // A touch straight above the origin divides by zero, giving an infinite negative
             // slope whose arctangent is -π/2, which maps to 90 degrees.
             m=(event.getY()-canvasStartY)/(event.getX()-canvasStartX);
             n=Float.parseFloat(""+Math.atan(m));//单击点正切值
        }else if(ObjectHelper.isEmpty(event)&&handlerStepX!=0.0f&&xCircleOnTouch!=0.0f){//拖动
             // The drag value is used directly as the angle in radians.
             n=xCircleOnTouch;//触摸点正切值
        }

        // Arctangent lies in (-π/2, π/2). Upper-left points have positive slopes and map to 0–90
        // degrees, and upper-right points map to 180 minus their magnitude. For example, 100 px
        // right and 100 px up gives slope -1, then -45 degrees, then a sweepAngle of 135.
        if (n > 0) {
            sweepAngle = Float.parseFloat(""+Math.toDegrees(n));
        } else {
            sweepAngle = 180-Float.parseFloat(""+(-Math.toDegrees(n)));
        }
        // Uses the same rounding as init, so the amount stays a multiple of 1000.
        loanAmount=new BigDecimal(InitDatas.limitLowAmount+(InitDatas.limitHeightAmount-InitDatas.limitLowAmount)*(sweepAngle/180)).setScale(0,BigDecimal.ROUND_HALF_UP).divide(new BigDecimal(1000)).setScale(0,BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal(1000)).intValue();
        InitDatas.loanAmount=loanAmount;

        loanAmountStr="￥"+CalculateUtil.fmtMicrometer(""+loanAmount);
        // State is updated before this check, so a tap below the origin changes the amount without
        // triggering a redraw.
        if(ObjectHelper.isNotEmpty(event)&&event.getY()-canvasStartY<0){//触摸是仅刷新上半圆
            invalidate();
        }else if(handlerStepX!=0.0f&&xCircleOnTouch!=0.0f){
            invalidate();
        }
    }

    /**
     * 还款计算
     */
    private void calculateRepayInfo(int ponitStep) {
        int limitLow;
        int limitHeight;
        String loanUnitStr;
        // Term limits are parsed from the InitDatas strings after stripping the unit character.
        // loanUnit 0 selects days, and any other value selects months.
        if(InitDatas.loanUnit==0){
            limitLow=Integer.parseInt(InitDatas.dayStart.replaceAll("天","").trim());
            limitHeight=Integer.parseInt(InitDatas.dayEnd.replaceAll("天","").trim());
            loanUnitStr="天";
        }else{
            limitLow=Integer.parseInt(InitDatas.mounthStart.replaceAll("月","").trim());
            limitHeight=Integer.parseInt(InitDatas.mounthEnd.replaceAll("月","").trim());
            loanUnitStr="月";
        }
        // ponitStep is a percentage along the term range, truncated to whole units. Limits 7 and
        // 30 at step 50 give 18.5, then 18.
        float loanTimeFloat=limitLow+(limitHeight-limitLow)*(ponitStep/100f);//还款期限
        BigDecimal loanTimeBigDecimal=new BigDecimal(loanTimeFloat).setScale(0, BigDecimal.ROUND_DOWN);
        String loanTimeStr=loanTimeBigDecimal+loanUnitStr;//还款期限
        // Repayment is the shared loan amount divided by the whole-unit term, rounded half up.
        int repayment=new BigDecimal(InitDatas.loanAmount/loanTimeBigDecimal.intValue()).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();//还款金额
        repayDataUIThread(loanTimeStr,repayment);
    }
    @UiThread
    void repayDataUIThread(String loanTimeStr,int repayment){
        repayAmount.setText("￥"+repayment);
    }
    /**
     * 外部对饼图的点击监听接口
     */
    public interface OnItemPieClickListener {
        void onClick(int pos);
    }
}
