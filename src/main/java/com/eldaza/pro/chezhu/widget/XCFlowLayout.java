/*
 * Places its children left to right in rows, starting a new row whenever the next child, margins
 * included, would pass the available width. Rows stack from the top, and each row is as tall as
 * its tallest child plus margins. onMeasure wraps once only to size the view; onLayout wraps again
 * against the laid-out width, fills rows and rowHeights in step, and places children top-aligned
 * in their row. GONE children take no room in either pass. The LayoutParams overrides give every
 * child MarginLayoutParams, which both passes cast to.
 */
package com.eldaza.pro.chezhu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明： 标签流式布局
 */

public class XCFlowLayout extends ViewGroup {

    /**
     * 存储所有的Views，按行记录
     */
    private List<List<View>> rows = new ArrayList<>();
    /**
     * 记录每一行的最大高度
     */
    private List<Integer> rowHeights = new ArrayList<>();

    public XCFlowLayout(Context context) {
        this(context, null);
    }

    public XCFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XCFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure sets a default size, which setMeasuredDimension below replaces. Each
        // child is measured in the loop.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        // wrap_content
        int width = 0;// 自己测量的 最大宽度
        int height = 0;

        /**
         * 记录每一行的宽度
         */
        int lineWidth = 0;
        /**
         * 记录每一行的高度
         */
        int lineHeight = 0;

        int cCount = getChildCount();

        // 遍历每个子元素
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            // 测量子View的宽和高
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // 得到LayoutParams
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            // 子View占据的宽度 包含 Margin，childWidth + spaceX > parentWidth 就有一行显示不下
            // A GONE child takes no room.
            int childWidth = child.getVisibility() == View.GONE ? 0 : child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            // 子View占据的高度
            int childHeight = child.getVisibility() == View.GONE ? 0 : child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;


            // 是否需要换行   可用宽度 - 已占用的宽 度< 当前子View或者ViewGroup需要的宽度，换行的原因
            if (lineWidth + childWidth > sizeWidth) {
                // 对比得到最大的宽度
                width = Math.max(width, lineWidth);
                // 重置lineWidth
                lineWidth = childWidth;
                // 记录行高
                height += lineHeight;
                // The overflowing child opens the new row, so its size starts the counters. A
                // first child wider than sizeWidth closes an empty row, which adds 0 to height.
                lineHeight = childHeight;

            } else {// 否则累加值lineWidth, lineHeight取最大高度
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
            // 如果是最后一个，则将当前记录的最大宽度和当前lineWidth做比较
            if (i == cCount - 1) {
                // The last child closes the open row. For example, take sizeWidth 300 and children
                // of 120x40, 120x50 and 100x30 with margins included. The first two share a row
                // 240 wide and 50 tall; the third overflows, giving width 240 and height 50. This
                // step then adds 30, so the wrapped size is 240 x 80. With no children the loop
                // never runs and both stay 0.
                width = Math.max(width, lineWidth);
                height += lineHeight;
            }

        }

        // EXACTLY takes the size from the parent. Other modes get the wrapped size, which is not
        // limited to sizeHeight.
        setMeasuredDimension((modeWidth == MeasureSpec.EXACTLY) ? sizeWidth : width,
                (modeHeight == MeasureSpec.EXACTLY) ? sizeHeight : height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //清空
        rows.clear();
        // rows and rowHeights are cleared together so that index i in each still refers to the
        // same row after a relayout.
        rowHeights.clear();
        int width = getWidth();

        int lineWidth = 0;
        int lineHeight = 0;

        List<View> lineViews = new ArrayList<>();
        int cCount = getChildCount();

        // 遍历所有的孩子，此处过程与上面的onMeasure()所述相同
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            // GONE children join no row, as they take no room in onMeasure.
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

            // Margins are added in the check below instead of here, which gives the same sum as
            // onMeasure.
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            // 如果需要换行
            if (childWidth + lineWidth + lp.leftMargin + lp.rightMargin > width) {
                // 记录lineHeight
                rowHeights.add(lineHeight);
                // 记录当前行的Views
                rows.add(lineViews);
                // 重置行的宽高
                lineWidth = 0;
                // A child wider than the whole width, met on an empty row, first closes that empty
                // row with height 0.
                lineHeight = childHeight + lp.topMargin + lp.bottomMargin;
                // 重置view的集合
                lineViews = new ArrayList<View>();
            }
            lineWidth += childWidth + lp.leftMargin + lp.rightMargin;
            lineHeight = Math.max(lineHeight, childHeight + lp.topMargin + lp.bottomMargin);
            lineViews.add(child);
        }
        // 记录最后一行
        rowHeights.add(lineHeight);
        // The open row is always added, so with no visible children rows holds one empty list and
        // the loop below places nothing.
        rows.add(lineViews);

        // 设置子View的位置
        int left = 0;
        int top = 0;
        // 行数
        int rowCount = rows.size();

        for (int i = 0; i < rowCount; i++) {
            // 当前行的views和高度
            lineViews = rows.get(i);
            lineHeight = rowHeights.get(i);

            int cCountInLine = lineViews.size();

            for (int j = 0; j < cCountInLine; j++) {
                View child = lineViews.get(j);

                // GONE children are left out of the rows above, so none is positioned here.
                if (child.getVisibility() == View.GONE) {
                    continue;
                }

                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                // Children are top-aligned: each sits at its row top plus its own top margin, and
                // shorter children leave space below them within lineHeight.
                int lc = left + lp.leftMargin;
                int tc = top + lp.topMargin;
                int rc = lc + child.getMeasuredWidth();// measureWidth
                int bc = tc + child.getMeasuredHeight();

                // 为子View进行布局
                child.layout(lc, tc, rc, bc);

                left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
            // 重置
            left = 0;
            // Rows stack by their recorded heights, which already include vertical margins.
            top += lineHeight;
        }


    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Used for children inflated from XML, so their layout_margin attributes end up in
        // MarginLayoutParams.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added in code without layout params get MarginLayoutParams too.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        // When a child is added with params that fail checkLayoutParams, they are wrapped here.
        // This keeps the MarginLayoutParams casts in onMeasure and onLayout valid.
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
