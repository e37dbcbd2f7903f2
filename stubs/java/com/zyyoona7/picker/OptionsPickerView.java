// Stand-in for zyyoona7's WheelPicker 1.x: up to three WheelViews side by side (one per data list given) with one
// listener told the position and item of each wheel whenever a wheel's selection changes.
package com.zyyoona7.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.zyyoona7.picker.listener.OnOptionsSelectedListener;
import com.zyyoona7.wheel.WheelView;

import java.util.List;

public class OptionsPickerView<T> extends LinearLayout implements WheelView.OnItemSelectedListener<T> {
    private final WheelView<T> wheel1, wheel2, wheel3;
    @SuppressWarnings("unchecked")
    private final WheelView<T>[] wheels;
    private OnOptionsSelectedListener<T> listener;
    private int dividerType;
    private boolean curved;

    public OptionsPickerView(Context context) { this(context, null); }

    public OptionsPickerView(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    @SuppressWarnings("unchecked")
    public OptionsPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        wheel1 = new WheelView<>(context);
        wheel2 = new WheelView<>(context);
        wheel3 = new WheelView<>(context);
        wheels = new WheelView[]{wheel1, wheel2, wheel3};
        for (WheelView<T> wheel : wheels) {
            addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            wheel.setOnItemSelectedListener(this);
            wheel.setVisibility(GONE);
        }
    }

    private float px(float value, boolean scaled, int unit) {
        return scaled ? TypedValue.applyDimension(unit, value, getResources().getDisplayMetrics()) : value;
    }

    public void setData(List<T> data) { setData(data, null, null); }

    public void setData(List<T> data1, List<T> data2, List<T> data3) {
        List<?>[] lists = {data1, data2, data3};
        for (int i = 0; i < 3; i++) {
            @SuppressWarnings("unchecked") List<T> list = (List<T>) lists[i];
            wheels[i].setData(list);
            wheels[i].setVisibility(list == null ? GONE : VISIBLE);
        }
    }

    public void setOnOptionsSelectedListener(OnOptionsSelectedListener<T> l) { listener = l; }

    @Override
    public void onItemSelected(WheelView<T> wheelView, T data, int position) {
        if (listener == null) return;
        listener.onOptionsSelected(wheel1.getSelectedItemPosition(), wheel1.getSelectedItemData(),
                wheel2.getSelectedItemPosition(), wheel2.getSelectedItemData(),
                wheel3.getSelectedItemPosition(), wheel3.getSelectedItemData());
    }

    /**
     * The smooth argument is ignored in this stub, as it is in the two methods below, so each
     * wheel jumps straight to the position. The library's picker scrolls to the position with an
     * animation when smooth is true.
     */
    public void setOpt1SelectedPosition(int position, boolean smooth) { wheel1.setSelectedItemPosition(position); }

    public void setOpt2SelectedPosition(int position, boolean smooth) { wheel2.setSelectedItemPosition(position); }

    public void setOpt3SelectedPosition(int position, boolean smooth) { wheel3.setSelectedItemPosition(position); }

    public void setTextSize(float size, boolean isSp) {
        for (WheelView<T> w : wheels) w.setTextSize(px(size, isSp, TypedValue.COMPLEX_UNIT_SP));
    }

    public void setDividerHeight(float height, boolean isDp) {
        for (WheelView<T> w : wheels) w.setDividerHeight(px(height, isDp, TypedValue.COMPLEX_UNIT_DIP));
    }

    public void setLineSpacing(float spacing, boolean isDp) {
        for (WheelView<T> w : wheels) w.setLineSpacing(px(spacing, isDp, TypedValue.COMPLEX_UNIT_DIP));
    }

    public void setShowDivider(boolean show) { for (WheelView<T> w : wheels) w.setShowDivider(show); }

    public void setCyclic(boolean cyclic) { for (WheelView<T> w : wheels) w.setCyclic(cyclic); }

    public void setVisibleItems(int count) { for (WheelView<T> w : wheels) w.setVisibleItems(count); }

    /** The 3D curve is not drawn by this stand-in; the flag is kept. */
    public void setCurved(boolean curved) { this.curved = curved; }

    /** 0 = dividers across the whole wheel (the only kind drawn here), 1 = around the text. */
    public void setDividerType(int type) { dividerType = type; }

    public void setDividerColor(int color) { for (WheelView<T> w : wheels) w.setDividerColor(color); }

    public void setSelectedItemTextColorRes(int colorRes) {
        for (WheelView<T> w : wheels) w.setSelectedItemTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void setNormalItemTextColorRes(int colorRes) {
        for (WheelView<T> w : wheels) w.setNormalItemTextColor(ContextCompat.getColor(getContext(), colorRes));
    }
}
