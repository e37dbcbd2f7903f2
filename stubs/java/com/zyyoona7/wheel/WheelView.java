// Stand-in for zyyoona7's WheelPicker 1.x: one wheel. It draws the visible items around the selected one (selected text
// colour in the middle, dividers around it) and a vertical drag scrolls the items, settling on the nearest one.
package com.zyyoona7.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelView<T> extends View {
    public interface OnItemSelectedListener<T> {
        void onItemSelected(WheelView<T> wheelView, T data, int position);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<T> data = new ArrayList<>();
    private int selected;
    private float offset; // drag offset in pixels, positive when the items moved down
    private float lastY;
    private int visibleItems = 5;
    private boolean cyclic;
    private boolean showDivider;
    private int dividerColor;
    private float dividerHeight = 1;
    private float lineSpacing;
    private int normalColor = 0xFF888888;
    private int selectedColor = 0xFF222222;
    private OnItemSelectedListener<T> listener;

    public WheelView(Context context) {
        super(context);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
        lineSpacing = 2 * context.getResources().getDisplayMetrics().density;
    }

    public void setData(List<T> list) {
        data = list == null ? new ArrayList<>() : list;
        selected = data.isEmpty() ? 0 : Math.min(selected, data.size() - 1);
        requestLayout();
        invalidate();
    }

    public List<T> getData() { return data; }

    public T getSelectedItemData() { return data.isEmpty() ? null : data.get(selected); }

    public int getSelectedItemPosition() { return data.isEmpty() ? -1 : selected; }

    /** Selects position; the listener hears of it when the selection changes. */
    public void setSelectedItemPosition(int position) {
        if (data.isEmpty()) return;
        int p = Math.max(0, Math.min(position, data.size() - 1));
        offset = 0;
        invalidate();
        if (p != selected) {
            selected = p;
            if (listener != null) listener.onItemSelected(this, data.get(p), p);
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener<T> l) { listener = l; }

    public void setTextSize(float px) { paint.setTextSize(px); requestLayout(); invalidate(); }

    public void setVisibleItems(int count) { visibleItems = Math.max(1, count | 1); requestLayout(); }

    public void setCyclic(boolean cyclic) { this.cyclic = cyclic; invalidate(); }

    public void setShowDivider(boolean show) { showDivider = show; invalidate(); }

    public void setDividerColor(int color) { dividerColor = color; invalidate(); }

    public void setDividerHeight(float px) { dividerHeight = px; invalidate(); }

    public void setLineSpacing(float px) { lineSpacing = px; requestLayout(); invalidate(); }

    public void setNormalItemTextColor(int color) { normalColor = color; invalidate(); }

    public void setSelectedItemTextColor(int color) { selectedColor = color; invalidate(); }

    private float itemHeight() {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent + lineSpacing;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = 0;
        for (T item : data) widest = Math.max(widest, paint.measureText(String.valueOf(item)));
        int w = (int) widest + getPaddingLeft() + getPaddingRight();
        int h = (int) (itemHeight() * visibleItems) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data.isEmpty()) return;
        float ih = itemHeight();
        float centerY = getHeight() / 2f;
        Paint.FontMetrics fm = paint.getFontMetrics();
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = selected + i;
            if (cyclic) index = ((index % data.size()) + data.size()) % data.size();
            else if (index < 0 || index >= data.size()) continue;
            float y = centerY + i * ih + offset;
            paint.setColor(Math.abs(y - centerY) < ih / 2 ? selectedColor : normalColor);
            canvas.drawText(String.valueOf(data.get(index)), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, paint);
        }
        if (showDivider) {
            paint.setColor(dividerColor);
            canvas.drawRect(0, centerY - ih / 2 - dividerHeight, getWidth(), centerY - ih / 2, paint);
            canvas.drawRect(0, centerY + ih / 2, getWidth(), centerY + ih / 2 + dividerHeight, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                if (!cyclic) {
                    float ih = itemHeight();
                    offset = Math.max(-(data.size() - 1 - selected) * ih, Math.min(selected * ih, offset));
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release the wheel jumps straight to the nearest item, with no fling and no
                // settling animation. The library scrolls with a scroller and keeps flinging after
                // a fast swipe.
                int steps = Math.round(offset / itemHeight());
                int target = selected - steps;
                if (cyclic) target = ((target % data.size()) + data.size()) % data.size();
                setSelectedItemPosition(target);
                performClick();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() { return super.performClick(); }
}
