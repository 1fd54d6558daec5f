/*
 * A ScrollView whose measured height never exceeds the pixel limit in maxHeight. The limit comes
 * from the maxHeight styled attribute when the view is inflated from XML, with
 * DialogHelper.minHeight as the default. updateMaxHeight can recompute it later from screen, user
 * and dialog heights, and onMeasure passes it down as an AT_MOST spec, so shorter content still
 * wraps.
 */
package com.daltaro.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.creator.fitnessblender.R;
import com.daltaro.DialogHelper;
import com.daltaro.resources.StyleableAttrs;

public class MaxHeightScrollView extends ScrollView
{
    private boolean hashTagsViewEnabled = false;
    private int maxHeight;

    /**
     * When built in code, maxHeight stays 0 until updateMaxHeight runs, so onMeasure allows no
     * height before then.
     */
    public MaxHeightScrollView(Context context)
    {
        super(context);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // In the layout editor the attributes are not read and maxHeight stays 0.
        if(!this.isInEditMode())
        {
            this.readStyledAttributes(context, attrs);
        }
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        if(!this.isInEditMode())
        {
            this.readStyledAttributes(context, attrs);
        }
    }

    public void setHashTagsViewEnabled(boolean enabled)
    {
        // Redraws only when the flag actually changes.
        if(this.hashTagsViewEnabled != enabled)
        {
            this.hashTagsViewEnabled = enabled;
            this.invalidate();
        }
    }

    public void updateMaxHeight(int screenHeight, int userHeight, int dialogHeight)
    {
        int previous = maxHeight;
        // For screen 1920, user 300 and dialog 600, the limit is 1020 minus DialogHelper.margin,
        // raised to DialogHelper.minHeight if it falls below that.
        maxHeight = Math.max(screenHeight - userHeight - dialogHeight - DialogHelper.margin, DialogHelper.minHeight);

        // Called on every layout pass: a new layout only when the limit changed.
        if (maxHeight != previous)
        {
            this.requestLayout();
        }
    }

    private void readStyledAttributes(Context context, AttributeSet attrs)
    {
        if(attrs != null)
        {
            TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttrs.MaxHeightScrollView);
            maxHeight = ta.getDimensionPixelSize(R.styleable.MaxHeightScrollView_maxHeight, DialogHelper.minHeight);
            ta.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The parent's height spec is replaced entirely, whatever size or mode the parent offered.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
    }
}
