/*
 * Flow layout: onMeasure and onLayout run the same left-to-right pass. Each visible child's width,
 * margins included, is added to a running x, and the child wraps to a new line when x is past zero
 * and the child would overflow the inner width. A line is as tall as its tallest child. Children
 * need MarginLayoutParams, which the generate and check overrides ensure. Children added without
 * params get the margins last set by setViewMargin.
 */
package cn.valririo.www.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, starting a new line when the next one does not fit (tags, quick times).
 */
public class PredicateLayout extends ViewGroup {
    private int childMarginLeft, childMarginTop, childMarginRight, childMarginBottom;

    public PredicateLayout(Context context) {
        super(context);
    }

    public PredicateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With an UNSPECIFIED width there is no limit to wrap at, so every child is measured on a
        // single line.
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int x = 0, lineHeight = 0, height = 0, width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // Children are measured against the parent's full specs with no space used. A child
            // wider than the inner width stays that wide, but it still gets a line of its own,
            // because wrapping needs x > 0.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Example: with an inner width of 300 and children 120, 120 and 100 wide, x goes to
            // 120, then 240. Then 240 + 100 > 300, so the third child starts line two at x 0.
            if (bounded && x > 0 && x + w > maxWidth) {
                height += lineHeight;
                x = 0;
                lineHeight = 0;
            }
            x += w;
            // width records the widest line, which resolveSize later fits to the spec.
            width = Math.max(width, x);
            lineHeight = Math.max(lineHeight, h);
        }
        height += lineHeight;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Layout wraps at the width actually assigned. If the parent assigns a width other than
        // the measured one, the wrap points can differ from onMeasure's.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (x > 0 && x + w > maxWidth) {
                y += lineHeight;
                x = 0;
                lineHeight = 0;
            }
            // The margins offset the child inside its slot. w and h include them, so the next slot
            // starts after this child's right margin.
            int left = getPaddingLeft() + x + lp.leftMargin;
            int top = getPaddingTop() + y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    /** The margins (px) of the children added from now on without layout params of their own. */
    public void setViewMargin(int left, int top, int right, int bottom) {
        childMarginLeft = left;
        childMarginTop = top;
        childMarginRight = right;
        childMarginBottom = bottom;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Consulted only when a child is added without params, so a later setViewMargin call does
        // not change children already added.
        MarginLayoutParams params = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(childMarginLeft, childMarginTop, childMarginRight, childMarginBottom);
        return params;
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        // Converting other params keeps their width and height but starts with zero margins.
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
