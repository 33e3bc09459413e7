/*
 * Builds a horizontal row of symbol buttons for a code editor, and tapping one passes its label to
 * a listener. The labels come from a JSON string list stored in preferences, with a built-in set
 * used when that parses to null. refreshButtons can be called again to rebuild the row from the
 * current list.
 */
package com.veltavan.dcodet.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltavan.dcodet.R;
import com.veltavan.dcodet.util.PixelDpConverter;
import com.veltavan.dcodet.util.PrefsHelper;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class AccessoryView extends LinearLayout implements Serializable {

    private Gson gson;
    /**
     * Resolved on every refresh before any button is added, because addButton reads its resourceId
     * for the borderless ripple background.
     */
    private TypedValue themeAttrValue;
    /**
     * Must be set, through setInterface or directly, before a button is tapped, because every
     * click calls it.
     */
    public IAccessoryView inputListener;

    public AccessoryView(Context context) {
        super(context);
        initialize();
    }

    public AccessoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public AccessoryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    private void initialize() {
        setOrientation(HORIZONTAL);

        gson = new Gson();
        refreshButtons();
    }

    public void setInterface(IAccessoryView inputListener) {
        this.inputListener = inputListener;
    }

    public void refreshButtons() {
        // Clears the old buttons so that a repeated refresh replaces the row instead of appending
        // a second copy.
        this.removeAllViews();
        themeAttrValue = new TypedValue();
        getContext().getTheme().resolveAttribute(R.attr.selectableItemBackgroundBorderless, themeAttrValue, true);

        final String[] keys = {"TAB", "<", ">", "{", "}", "(", ")", "\"", ";",
                "\\", "/", "=", "'", "&", "|", "`", ".", "!", "$", "[", "]", "#", "*",
                "+", "-", ":", "%", ",", "_", "@", "?", "^"};

        String jsonString = PrefsHelper.getAccessoryViewList(getContext());
        Type collectionType = new TypeToken<List<String>>() {
        }.getType();
        List<String> buttonArray = gson.fromJson(jsonString, collectionType);

        // A null parse result selects the default keys, while a stored empty list gives an empty
        // row.
        if (buttonArray != null) {
            for (String key : buttonArray) {
                addButton(key);
            }
        } else {
            for (String key : keys) {
                addButton(key);
            }
        }
        // Hook for subclasses, called once the row is complete.
        onButtonsAdded();
    }

    private void addButton(final String key) {
        int dimenInPixel = PixelDpConverter.dpToPx(46f, getContext());
        Button button = new Button(getContext());
        // The tab key, matched without regard to case, is 60dp wide, and every other key is 46dp
        // square.
        if (key.equalsIgnoreCase("Tab")) {
            button.setLayoutParams(new LayoutParams(PixelDpConverter.dpToPx(60f, getContext()), dimenInPixel));
        } else {
            button.setLayoutParams(new LayoutParams(dimenInPixel, dimenInPixel));
        }
        button.setGravity(Gravity.CENTER);
        button.setText(key);
        button.setTextSize(13);
        button.setAllCaps(true);
        button.setClickable(true);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the label as stored, not its all-caps display form.
                inputListener.onAccessoryKey(key);
            }
        });
        button.setBackgroundResource(themeAttrValue.resourceId);
        addView(button);
    }

    public void onButtonsAdded() {
        // Does nothing by default.
    }

    public interface IAccessoryView {
        void onAccessoryKey(String key);
    }
}
