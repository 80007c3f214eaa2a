/*
 * Numeric password field whose onDraw paints only divider lines and one dot per typed digit, never
 * the text itself. initStyle must run first: until then pwdlength is 0, so onDraw draws nothing
 * and onTextChanged never calls the listener. The length filter set there caps input at pwdlength
 * characters, so reaching exactly that length means the password is complete.
 */
package com.valvatix.jiandanshops.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 支付密码输入框：分成 pwdlength 个格子，每输入一位数字在对应格子里显示一个圆点，输满后回调 onFinish
 */
public class PayPwdEditText extends EditText {
    private int pwdlength;
    private float pwdRadius;
    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint pwdPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTextFinishListener onTextFinishListener;

    public PayPwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The cursor is hidden because only the cells and dots are drawn.
        setCursorVisible(false);
    }

    /**
     * @param bgdrawable    格子的背景
     * @param pwdlength     密码位数
     * @param splilinewidth 格子分隔线宽度（dp）
     * @param splilinecolor 分隔线颜色的资源id
     * @param pwdcolor      圆点颜色的资源id
     * @param pwdtextsize   圆点大小（dp）
     */
    public void initStyle(int bgdrawable, int pwdlength, float splilinewidth, int splilinecolor, int pwdcolor, int pwdtextsize) {
        float density = getResources().getDisplayMetrics().density;
        this.pwdlength = pwdlength;
        // The dot radius is a quarter of the size in pixels: pwdtextsize 20 at density 2 gives 40
        // pixels and a radius of 10.
        this.pwdRadius = pwdtextsize * density / 4;
        setBackgroundResource(bgdrawable);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(pwdlength)});
        linePaint.setStrokeWidth(splilinewidth * density);
        linePaint.setColor(getResources().getColor(splilinecolor));
        pwdPaint.setColor(getResources().getColor(pwdcolor));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 不画输入的数字，只画格子和圆点
        if (pwdlength == 0) {
            return;
        }
        // Width is split evenly: at 600 pixels and pwdlength 6 each cell is 100 wide, dividers
        // fall at x = 100 to 500, and dots are centred at 50, 150 and so on.
        float cell = (float) getWidth() / pwdlength;
        for (int i = 1; i < pwdlength; i++) {
            canvas.drawLine(cell * i, 0, cell * i, getHeight(), linePaint);
        }
        for (int i = 0; i < getText().length(); i++) {
            canvas.drawCircle(cell * (i + 0.5f), getHeight() / 2f, pwdRadius, pwdPaint);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Fires on every change that leaves exactly pwdlength characters, so deleting the last
        // digit and typing it again calls onFinish again.
        if (onTextFinishListener != null && pwdlength > 0 && text.length() == pwdlength) {
            onTextFinishListener.onFinish(text.toString());
        }
    }

    public String getPwdText() {
        return getText().toString();
    }

    public void setOnTextFinishListener(OnTextFinishListener onTextFinishListener) {
        this.onTextFinishListener = onTextFinishListener;
    }

    public interface OnTextFinishListener {
        void onFinish(String str);
    }
}
