/*
 * Builds a bottom menu sheet in code and shows it as a fragment with no layout of its own. Builder
 * packs the title, the button texts and the outside-touch flag into the arguments and adds the
 * fragment to the back stack. onCreateView then builds the views and adds them straight onto the
 * window's decor view, and onDestroyView takes them off and reports the close. The dismissed flag
 * guards show and dismiss against repeats, and isCancel, true until an item button is clicked,
 * decides what onDismiss reports.
 */
package com.weldabex.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Menu sheet shown at the bottom of the screen: an optional title, one button per item and a
 * cancel button. It lives as a fragment of the activity and lays its view over the window.
 */
public class ActionSheet extends Fragment implements View.OnClickListener {

    private static final String ARG_TITLE = "title";
    private static final String ARG_CANCEL_TITLE = "cancel_title";
    private static final String ARG_OTHER_TITLES = "other_titles";
    private static final String ARG_CANCELABLE_ON_TOUCH_OUTSIDE = "cancelable_on_touch_outside";
    /**
     * View ids set in createView and read back in onClick: the background is 10, the cancel button
     * 100, and item i gets 101 + i, so an item's index is its id minus 101; the third item, for
     * example, has id 103 and index 2.
     */
    private static final int BG_VIEW_ID = 10;
    private static final int CANCEL_BUTTON_ID = 100;

    private ActionSheetListener listener;
    /**
     * True while the sheet is off screen; it starts true so the first show goes through, and
     * onDestroyView sets it again so a sheet closed by the back key can be shown again.
     */
    private boolean dismissed = true;
    /**
     * Stays true unless an item button is clicked, so a close by the background, the cancel button
     * or the back key reports a cancel.
     */
    private boolean isCancel = true;
    ViewGroup container;
    View contentView;

    public interface ActionSheetListener {
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context, fragmentManager);
    }

    /**
     * The back-stack entry lets the back key pop the sheet; a call while it already shows does
     * nothing.
     */
    public void show(FragmentManager manager, String tag) {
        if (!dismissed) {
            return;
        }
        dismissed = false;
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Pops the entry that show pushed and removes the fragment; both run when the fragment manager
     * executes its pending work, not within this call.
     */
    public void dismiss() {
        if (dismissed) {
            return;
        }
        dismissed = true;
        getFragmentManager().popBackStack();
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.remove(this);
        ft.commit();
    }

    public boolean isShowing() {
        return !dismissed;
    }

    public void setActionSheetListener(ActionSheetListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getActivity().getCurrentFocus();
        if (imm != null && focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
        contentView = createView();
        container = (ViewGroup) getActivity().getWindow().getDecorView();
        container.addView(contentView);
        return super.onCreateView(inflater, parent, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        dismissed = true;
        container.post(new RemoveViewTask(this));
        if (listener != null) {
            listener.onDismiss(this, isCancel);
        }
        super.onDestroyView();
    }

    /**
     * Lays a full-screen background tinted translucent black under a bottom-aligned panel holding
     * the title, the item buttons and, last, the cancel button; padding is 10dp in pixels, so 20px
     * at density 2.
     */
    private View createView() {
        Context context = getActivity();
        Bundle args = getArguments();
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (10 * density);

        FrameLayout parent = new FrameLayout(context);
        parent.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        View bg = new View(context);
        bg.setId(BG_VIEW_ID);
        bg.setBackgroundColor(Color.argb(136, 0, 0, 0));
        bg.setOnClickListener(this);
        parent.addView(bg, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setPadding(padding, padding, padding, padding);
        FrameLayout.LayoutParams panelParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        panelParams.gravity = Gravity.BOTTOM;
        parent.addView(panel, panelParams);

        String title = args.getString(ARG_TITLE);
        // The title is a grey, smaller row with no click listener; an empty or missing title
        // leaves it out.
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = createButton(context, title, Color.GRAY, padding);
            titleView.setTextSize(13);
            panel.addView(titleView);
        }
        String[] titles = args.getStringArray(ARG_OTHER_TITLES);
        if (titles != null) {
            for (int i = 0; i < titles.length; i++) {
                TextView button = createButton(context, titles[i], Color.rgb(0, 122, 255), padding);
                button.setId(CANCEL_BUTTON_ID + i + 1);
                button.setOnClickListener(this);
                panel.addView(button);
            }
        }
        TextView cancel = createButton(context, args.getString(ARG_CANCEL_TITLE), Color.rgb(0, 122, 255), padding);
        cancel.setId(CANCEL_BUTTON_ID);
        cancel.setOnClickListener(this);
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelParams.topMargin = padding;
        panel.addView(cancel, cancelParams);
        return parent;
    }

    /**
     * Vertical padding is one and a half times the side padding: with 20px that is 30px above and
     * below.
     */
    private TextView createButton(Context context, String text, int color, int padding) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(16);
        button.setGravity(Gravity.CENTER);
        button.setBackgroundColor(Color.WHITE);
        button.setPadding(padding, padding + padding / 2, padding, padding + padding / 2);
        return button;
    }

    @Override
    public void onClick(View v) {
        // A tap on the background is ignored unless the builder allowed closing on outside touch.
        if (v.getId() == BG_VIEW_ID && !getArguments().getBoolean(ARG_CANCELABLE_ON_TOUCH_OUTSIDE)) {
            return;
        }
        // dismissed first: its back-stack pop must not take a sheet the listener shows next
        dismiss();
        // isCancel is cleared after dismiss but before onDestroyView runs, because the
        // transactions dismiss commits are carried out later; so onDismiss reports false for an
        // item click.
        if (v.getId() != BG_VIEW_ID && v.getId() != CANCEL_BUTTON_ID) {
            isCancel = false;
            if (listener != null) {
                listener.onOtherButtonClick(this, v.getId() - CANCEL_BUTTON_ID - 1);
            }
        }
    }

    public static class Builder {
        private final Context context;
        private final FragmentManager fragmentManager;
        private String title;
        private String cancelButtonTitle;
        private String[] otherButtonTitles;
        private String tag = "actionSheet";
        private boolean cancelableOnTouchOutside;
        private ActionSheetListener listener;

        public Builder(Context context, FragmentManager fragmentManager) {
            this.context = context;
            this.fragmentManager = fragmentManager;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setCancelButtonTitle(String title) {
            cancelButtonTitle = title;
            return this;
        }

        public Builder setCancelButtonTitle(int strId) {
            return setCancelButtonTitle(context.getString(strId));
        }

        public Builder setOtherButtonTitles(String... titles) {
            otherButtonTitles = titles;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            cancelableOnTouchOutside = cancelable;
            return this;
        }

        /**
         * Creates the fragment through Fragment.instantiate with the arguments and shows it under
         * the builder's tag, "actionSheet" unless set. A null item list leaves only the cancel
         * button.
         */
        public ActionSheet show() {
            Bundle args = new Bundle();
            args.putString(ARG_TITLE, title);
            args.putString(ARG_CANCEL_TITLE, cancelButtonTitle);
            args.putStringArray(ARG_OTHER_TITLES, otherButtonTitles);
            args.putBoolean(ARG_CANCELABLE_ON_TOUCH_OUTSIDE, cancelableOnTouchOutside);
            ActionSheet actionSheet = (ActionSheet) Fragment.instantiate(context, ActionSheet.class.getName(), args);
            actionSheet.setActionSheetListener(listener);
            actionSheet.show(fragmentManager, tag);
            return actionSheet;
        }
    }
}
