package com.brinetec.android.plugin.view.datepick.popup;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A dialog over the Activity showing the view that subclasses build in createContentView.
 */
public abstract class BasePopup<V extends View> {
    protected Activity activity;
    private Dialog dialog;

    public BasePopup(Activity activity) {
        this.activity = activity;
    }

    protected abstract V createContentView();

    /**
     * Builds a new view on every call; show calls it only once per popup.
     */
    public V getView() {
        return createContentView();
    }

    /**
     * The dialog is built on the first call and shown at the bottom, full width.
     */
    public void show() {
        // The dialog is reused, so the same picker and its selection come back on later shows.
        if (dialog == null) {
            dialog = new Dialog(activity);
            // Window features must be requested before setContentView, or Dialog throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(getView());
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
