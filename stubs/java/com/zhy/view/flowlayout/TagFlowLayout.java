// Stand-in for zhy's FlowLayout library: a FlowLayout of tags from a TagAdapter. A tap selects or unselects a tag (at
// most maxSelectCount at a time, -1 = no limit; with 1, a tap moves the selection); the selected tag's view is checked.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;

import java.util.LinkedHashSet;
import java.util.Set;

public class TagFlowLayout extends FlowLayout {
    private TagAdapter<?> adapter;
    private int maxSelectCount = -1;
    private final Set<Integer> selected = new LinkedHashSet<>();

    public TagFlowLayout(Context context) { super(context); }

    /**
     * The attributes are not read here, so a max_select set in XML has no effect and the limit
     * stays -1 until setMaxSelectCount is called. The library's TagFlowLayout takes its limit from
     * that attribute.
     */
    public TagFlowLayout(Context context, AttributeSet attrs) { super(context, attrs); }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public TagAdapter<?> getAdapter() { return adapter; }

    public void setAdapter(TagAdapter<?> adapter) {
        this.adapter = adapter;
        adapter.attach(this);
        selected.clear();
        changeAdapter();
    }

    public void setMaxSelectCount(int count) {
        if (count >= 0 && selected.size() > count) {
            for (Integer i : new LinkedHashSet<>(selected)) setChecked(i, false);
        }
        maxSelectCount = count;
    }

    public Set<Integer> getSelectedList() { return new LinkedHashSet<>(selected); }

    @SuppressWarnings({"unchecked", "rawtypes"})
    void changeAdapter() {
        removeAllViews();
        TagAdapter a = adapter;
        Set<Integer> pre = a.getPreCheckedList();
        for (int i = 0; i < a.getCount(); i++) {
            View view = a.getView(this, i, a.getItem(i));
            TagView tag = new TagView(getContext());
            view.setDuplicateParentStateEnabled(true);
            view.setClickable(false);
            LayoutParams lp = view.getLayoutParams();
            tag.setLayoutParams(lp != null ? generateLayoutParams(lp) : generateDefaultLayoutParams());
            view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            tag.addView(view);
            addView(tag);
            if (pre.contains(i) || a.setSelected(i, a.getItem(i))) setChecked(i, true);
            final int position = i;
            tag.setClickable(true);
            tag.setOnClickListener(v -> onTagClick(position));
        }
    }

    private void onTagClick(int position) {
        if (selected.contains(position)) {
            setChecked(position, false);
        } else if (maxSelectCount == 1 && selected.size() == 1) {
            setChecked(selected.iterator().next(), false);
            setChecked(position, true);
        } else if (maxSelectCount < 0 || selected.size() < maxSelectCount) {
            setChecked(position, true);
        }
    }

    private void setChecked(int position, boolean checked) {
        TagView tag = (TagView) getChildAt(position);
        if (tag == null) return;
        tag.setChecked(checked);
        if (checked) {
            selected.add(position);
            adapter.onSelected(position, tag.getChildAt(0));
        } else {
            selected.remove(position);
            adapter.unSelected(position, tag.getChildAt(0));
        }
    }

    static class TagView extends FrameLayout implements Checkable {
        private static final int[] CHECKED = {android.R.attr.state_checked};
        private boolean checked;

        TagView(Context context) { super(context); }

        @Override
        public void setChecked(boolean checked) {
            if (this.checked == checked) return;
            this.checked = checked;
            refreshDrawableState();
        }

        @Override
        public boolean isChecked() { return checked; }

        @Override
        public void toggle() { setChecked(!checked); }

        @Override
        protected int[] onCreateDrawableState(int extraSpace) {
            int[] state = super.onCreateDrawableState(extraSpace + 1);
            if (checked) mergeDrawableStates(state, CHECKED);
            return state;
        }
    }
}
