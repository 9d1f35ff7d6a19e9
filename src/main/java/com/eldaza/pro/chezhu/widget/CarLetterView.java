/*
 * Draws a vertical column of index strings and turns the height of a finger on it into a slot
 * index. Each newly reached slot goes to an OnSlidingListener and is echoed in an optional
 * TextView. Nothing is reported until setLetter has supplied strings and a listener is set. With
 * fewer than 13 strings the column fills only the top half of the view, and onDraw and
 * onTouchEvent use the same split, so each touch band lines up with its drawn text. The touched
 * flag carries touch state into onDraw, which tints the view while a finger is down.
 */
package com.eldaza.pro.chezhu.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import core.base.log.L;
import core.base.utils.ABAppUtil;

import java.util.LinkedList;

/**
 * 右侧的索引区域
 */
public class CarLetterView extends View {
    private OnSlidingListener slidingListener;
    private String[] letters;
    private Paint paint;
    /**
     * -1 means no slot is held. It is reset on ACTION_UP or ACTION_CANCEL so the same letter fires
     * again on the next touch.
     */
    private int selectedIndex = -1;
    /**
     * Optional bubble. The view only sets its text and visibility, VISIBLE on a new slot and GONE
     * on release, so placing it is up to the caller.
     */
    private TextView textView;
    private boolean touched;

    public CarLetterView(Context context) {
        super(context);
        initPaint(context);
    }

    public CarLetterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public CarLetterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    // 初始化了字母表索引
    public void setLetter(LinkedList<String> letters) {
        // Copies the strings into a new array, so later edits to the list are not seen until
        // setLetter runs again. An empty list gives an empty array, which onDraw skips and no
        // touch can fall within.
        this.letters = new String[letters.size()];
        for (int i = 0; i < letters.size(); i++) {
            this.letters[i] = letters.get(i);
        }
        postInvalidate();// 建议使用：子线程--postInvalidate();
    }

    // 初始化画笔
    private void initPaint(Context context) {
        // 实例化画笔
        paint = new Paint();
        // 设置抗锯齿，使文字更圆滑
        paint.setAntiAlias(true);
        // 设置文字大小
        paint.setTextSize(ABAppUtil.dip2px(context, 14.0F));
        // 设置画笔颜色
        paint.setColor(Color.parseColor("#009EEF"));
    }

    // 2. 指定画笔、画布，开始绘制 ---> 重写父类onDraw()方法
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (touched) { //触摸的时候才显示背景
            // 绘制一个矩形，传入 颜色状态值
            canvas.drawColor(Color.parseColor("#40000000"));
        }
        if (letters != null && letters.length > 0) {
            float eachHeight;
            // The slot height comes from int division before it widens to float. A 1000 px view
            // with 10 strings gives 1000/2/10 = 50, so the column ends at 500. With 26 strings the
            // slot is 38 px and 12 px stay unused at the bottom.
            if (letters.length < 13) {
                eachHeight = getHeight() / 2 / letters.length;
            } else {
                // 字母区域高度 / 字母个数 = 每个字母所占高度
                eachHeight = getHeight() / letters.length;
                // 坐标示意图 X轴正方向 向右，Y轴正方向 向下
            }
            // 字母X坐标
            int width = getWidth();
            for (int i = 0; i < letters.length; i++) {
                // 每个字母
                String letter = letters[i];
                // 测量一个字母宽度
                float letterWidth = paint.measureText(letter);
                float letterX = width / 2 - letterWidth / 2;
                // The baseline sits at the bottom of slot i, so with 50 px slots slot 0 is drawn
                // on baseline 50.
                float letterY = eachHeight * i + eachHeight;
                canvas.drawText(letter, letterX, letterY, paint);
            }
        }

    }

    // 3. 手指触摸事件  Touch_DOWN 触摸指定 字母索引区域，Touch_Move 滑动在字母索引区域，  Touch_UP 手指离开屏幕
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int position;
        if (letters != null) {
            if (letters.length < 13) {
                // This uses the same split as onDraw: getHeight() / 2 is int and the float y is
                // scaled to a slot, then truncated toward zero. For 1000 px and 10 strings, y =
                // 120 gives 120 / 500 * 10 = 2.4, which is slot 2. Any y past 500 gives 10 or more
                // and fails the range check below.
                position = (int) (event.getY() / (getHeight() / 2) * letters.length);// 字母所在 position
            } else {
                position = (int) (event.getY() / getHeight() * letters.length);// 字母所在 position
            }
        } else {
            position = 0;
        }

        // 记录重复值的变量
        int previousPos = selectedIndex;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touched = true;
                // 非空判断
                if (letters != null && previousPos != position && slidingListener != null) {
                    // 越界也进不来
                    if (position >= 0 && position < letters.length) {
                        // 让字母实现传递回去
                        slidingListener.onLetterSelected(letters[position]);
                        L.e("pos=" + position);
                        // 点击相同的字母 就不会重复调用了 ---》
                        selectedIndex = position;
                        if (textView != null) {
                            // 显示字母对话框
                            textView.setVisibility(VISIBLE);
                            if (position == 0) {
                                textView.setText("热门品牌");
                            } else {
                                textView.setText(letters[position]);
                            }

                        }
                    }
                    // This runs whenever the outer check passes, so an out-of-range touch still
                    // repaints to show the tint.
                    invalidate();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                touched = true;
                // 非空判断
                if (letters != null && previousPos != position && slidingListener != null) {
                    // 越界也进不来
                    if (position >= 0 && position < letters.length) {
                        // 让字母实现传递回去
                        if (position == 0) {
                            // On move, as on down, slot 0 is reported to the listener as
                            // letters[0]; only the bubble shows 热门品牌.
                            slidingListener.onLetterSelected(letters[position]);
                        } else {
                            slidingListener.onLetterSelected(letters[position]);
                        }

                        // 点击相同的字母 就不会重复调用了 ---》
                        selectedIndex = position;
                        if (textView != null) {
                            // 显示字母对话框
                            textView.setVisibility(VISIBLE);
                            if (position == 0) {
                                textView.setText("热门品牌");
                            } else {
                                textView.setText(letters[position]);
                            }
                        }
                    }
                    invalidate();
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only ACTION_UP and ACTION_CANCEL clear the background and selection and hide the
                // bubble; other actions fall to default.
                touched = false;
                selectedIndex = -1;
                if (textView != null) {
                    textView.setVisibility(GONE);
                }
                invalidate();
                break;
            default:
                break;
        }
        // Returning true for ACTION_DOWN keeps the rest of the gesture coming to this view, so
        // move and up reach the switch.
        return true; // true消费

    }

    public void setOnSlidingListener(OnSlidingListener slidingListener) {
        this.slidingListener = slidingListener;
    }


    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    /**
     * 对外公布一个监听器
     */
    public interface OnSlidingListener {
        void onLetterSelected(String letter);
    }

}
