/*
 * A ListView used as a selection wheel. setStyle fixes the row height, the colors, the divider and
 * how many rows show around the middle, and setItems replaces the list and scrolls the chosen row
 * to the middle. The adapter builds one centered TextView per row, and single choice mode marks
 * the chosen row activated, so the color state list draws it in the text color and all other rows
 * in grey. A tap reports the item's index and text to the wheel listener. setStyle must run before
 * setItems and measuring, since both use the row height and offset.
 */
package com.brinetec.android.plugin.view.datepick.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain scrolling list of items; a tap selects an item, which is drawn in the text color.
 * A cyclic wheel repeats its items so that scrolling runs on past either end.
 */
public class WheelView extends ListView {
    /**
     * Cyclic lists repeat the items this many times. setItems starts in the middle repeat, leaving
     * about 500 repeats to scroll through in each direction.
     */
    private static final int CYCLES = 1000;
    private static final int UNSELECTED_COLOR = 0xff999999;
    private final List<String> items = new ArrayList<String>();
    private int textSize;
    private ColorStateList colors;
    private int rowHeight;
    private int offset;
    private boolean cyclic;
    private OnWheelListener listener;

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return cyclic ? items.size() * CYCLES : items.size();
        }

        @Override
        public Object getItem(int position) {
            // The modulo maps a repeated position back to its item; in a non-cyclic list it
            // returns the position itself.
            return items.get(position % items.size());
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) convertView;
            if (view == null) {
                view = new TextView(getContext());
                view.setGravity(Gravity.CENTER);
            }
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            view.setTextColor(colors);
            view.setText((String) getItem(position));
            return view;
        }
    };

    public WheelView(Context context) {
        super(context);
        setChoiceMode(CHOICE_MODE_SINGLE);
        setVerticalScrollBarEnabled(false);
        setAdapter(adapter);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // position % items.size() turns a position in any repeat into an index of the
                    // values passed to setItems.
                    listener.onSelected(position % items.size(), (String) adapter.getItem(position));
                }
            }
        });
    }

    /**
     * Rows are lineSpacing times the text size high; settings that are not enabled leave the wheel
     * without divider and at the default offset.
     */
    public void setStyle(int textSize, int textColor, int dividerColor, int lineSpacing, boolean cyclic,
                         Settings settings) {
        this.textSize = textSize;
        this.cyclic = cyclic;
        // Rows in the activated state, which single choice mode sets on the checked row, get
        // textColor; all other rows get the grey.
        colors = new ColorStateList(new int[][]{{android.R.attr.state_activated}, {}},
                new int[]{textColor, UNSELECTED_COLOR});
        // Example: 16sp at a scaled density of 2 gives 32px, and a lineSpacing of 2 makes that
        // 64px rows.
        rowHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                getResources().getDisplayMetrics()) * lineSpacing);
        boolean divider = settings.enabled && settings.visible;
        setDivider(divider ? new ColorDrawable(dividerColor) : null);
        setDividerHeight(divider ? 1 : 0);
        offset = settings.enabled ? settings.offset : Settings.DEFAULT_OFFSET;
    }

    /**
     * Replaces the items and selects the one at index, scrolled to the middle row.
     */
    public void setItems(List<String> values, int index) {
        items.clear();
        items.addAll(values);
        adapter.notifyDataSetChanged();
        // Example: with 12 items, index 3 and a cyclic wheel, the position is 12 × 500 + 3 = 6003.
        int position = cyclic ? items.size() * (CYCLES / 2) + index : index;
        clearChoices();
        setItemChecked(position, true);
        // Placing the row offset rows from the top puts it in the middle of the 2 × offset + 1
        // rows that onMeasure allows.
        setSelectionFromTop(position, rowHeight * offset);
    }

    public void setOnWheelListener(OnWheelListener listener) {
        this.listener = listener;
    }

    /**
     * Shows offset rows above and below the middle one.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced regardless of the parent; for example, offset 2 shows five rows.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(rowHeight * (2 * offset + 1), MeasureSpec.EXACTLY));
    }

    public interface OnWheelListener {
        void onSelected(int index, String item);
    }

    /**
     * Divider and offset settings; they apply only while enabled.
     */
    public static class Settings {
        static final int DEFAULT_OFFSET = 2;
        private boolean enabled = true;
        private boolean visible = true;
        private int offset = DEFAULT_OFFSET;

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }
    }
}
