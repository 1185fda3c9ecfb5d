/*
 * Holds the wheel styling shared by picker popups: text size and colors, line spacing, a cyclic
 * flag and a WheelView.Settings object. The settings object starts null and is created on first
 * use by any setter that touches it, while setOptions replaces it outright. Subclasses supply the
 * content through createContentView, which getView calls once and caches.
 */
package com.brinetec.android.plugin.view.datepick.picker;

import android.app.Activity;
import android.view.View;

import com.brinetec.android.plugin.view.datepick.popup.BasePopup;
import com.brinetec.android.plugin.view.datepick.widget.WheelView;

public abstract class WheelPicker extends BasePopup<View> {
    public int textSize = 16;
    public int dividerColor = 0xffBBBBBB;
    public int textColor = 0xff0288CE;
    public WheelView.Settings options;
    public View pickerView;
    public int lineSpacing = 2;
    public boolean cyclic = true;

    public WheelPicker(Activity activity) {
        super(activity);
    }

    /**
     * Writes the enabled flag of the settings object, while setCyclic only stores the cyclic
     * field; the two are independent.
     */
    public void enableCyclic(boolean cycled) {
        if (options == null) {
            options = new WheelView.Settings();
        }
        options.setEnabled(cycled);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setDividerVisible(boolean visible) {
        if (options == null) {
            options = new WheelView.Settings();
        }
        options.setVisible(visible);
    }

    /**
     * Null installs a fresh settings object with both enabled and visible off instead of clearing
     * the field.
     */
    public void setOptions(WheelView.Settings options) {
        if (options == null) {
            this.options = new WheelView.Settings();
            this.options.setEnabled(false);
            this.options.setVisible(false);
        } else {
            this.options = options;
        }
    }

    /**
     * Wheel text color
     * @param textColor color
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setColors(int textColor, int dividerColor) {
        this.textColor = textColor;
        this.dividerColor = dividerColor;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setItemOffset(int offset) {
        if (options == null) {
            options = new WheelView.Settings();
        }
        // Also turns the enabled flag on, overriding an earlier enableCyclic(false) or
        // setOptions(null).
        options.setEnabled(true);
        options.setOffset(offset);
    }

    public void setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    /**
     * 返回控件View
     */
    @Override
    public View getView() {
        // Built on the first call only; later calls return the same view without rebuilding it.
        if(pickerView == null) {
            pickerView = createContentView();
        }
        return pickerView;
    }

}
