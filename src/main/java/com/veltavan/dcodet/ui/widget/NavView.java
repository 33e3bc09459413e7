/*
 * Adds an overlay of editing controls to an EditText. Arrow buttons move the cursor by character
 * or line, a select toggle makes those moves extend the selection, a copy button puts the selected
 * text on the clipboard, and another button shows or hides the button panel. setEditor must be
 * called first, and until then every click is ignored. The selecting flag and the two theme
 * colours are shared state, and each toggle button's background shows whether its mode is on.
 */
package com.veltavan.dcodet.ui.widget;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.MetaKeyKeyListener;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.veltavan.dcodet.R;

public class NavView extends FrameLayout implements View.OnClickListener, View.OnLongClickListener {
    Handler handler;
    EditText editor;
    /**
     * When true, the arrow buttons extend the selection instead of moving the cursor.
     */
    boolean selecting;
    LinearLayout panel;
    /**
     * Background colours for the toggle buttons in their on and off states.
     */
    int activeColor, normalColor;
    Context context;
    ImageButton togglePanelButton, toggleSelectionButton;

    public NavView(Context context) {
        super(context);
        this.context = context;
        setup();
    }

    public NavView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setup();
    }

    public NavView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setup();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NavView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        setup();
    }

    private void setup() {
        handler = new Handler();

        // The inflated layout is added as a child so that the findViewById calls below can find
        // its buttons.
        addView(inflate(context, R.layout.navview_layout, null));

        try {
            TypedArray ta = getContext().getTheme().obtainStyledAttributes(new int[]{
                    R.attr.navigatorButtonActiveColor,
                    R.attr.navigatorButtonNormalColor
            });
            // Indexes follow the attribute array, so 1 is the normal colour and 0 the active one,
            // and a theme without an attribute falls back to the colour resource. If reading
            // throws, both colours stay 0.
            normalColor = ta.getColor(1, getContext().getResources().getColor(R.color.nav_view_button_normal_bg_color));
            activeColor = ta.getColor(0, getContext().getResources().getColor(R.color.nav_view_button_active_bg_color));
            ta.recycle();
        } catch (Exception e) {
            // Ignore crash
        }

        panel = (LinearLayout) findViewById(R.id.nav_view_panel);

        findViewById(R.id.toggle_left).setOnClickListener(this);
        findViewById(R.id.toggle_up).setOnClickListener(this);
        findViewById(R.id.toggle_down).setOnClickListener(this);
        findViewById(R.id.toggle_right).setOnClickListener(this);
        findViewById(R.id.button_paste).setOnClickListener(this);

        togglePanelButton = (ImageButton) findViewById(R.id.button_toggle_panel);
        togglePanelButton.setOnClickListener(this);
        // Both toggles start in the off colour, matching the initial false selecting flag.
        togglePanelButton.setBackgroundColor(normalColor);

        toggleSelectionButton = (ImageButton) findViewById(R.id.button_select);
        toggleSelectionButton.setOnClickListener(this);
        toggleSelectionButton.setBackgroundColor(normalColor);

        // Only the four arrow buttons get long-click handling.
        findViewById(R.id.toggle_left).setOnLongClickListener(this);
        findViewById(R.id.toggle_up).setOnLongClickListener(this);
        findViewById(R.id.toggle_down).setOnLongClickListener(this);
        findViewById(R.id.toggle_right).setOnLongClickListener(this);
    }

    public void setEditor(EditText editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Every button, the panel toggle included, does nothing until an editor is set.
        if (editor != null) {
            // The editor's current layout lets the up and down moves map text positions to lines.
            Layout layout = this.editor.getLayout();
            switch (id) {
                case R.id.toggle_left:
                    moveCursorLeft(this.editor.getText(), layout, selecting);
                    break;
                case R.id.toggle_up:
                    moveCursorUp(this.editor.getText(), layout, selecting);
                    break;
                case R.id.toggle_down:
                    moveCursorDown(this.editor.getText(), layout, selecting);
                    break;
                case R.id.toggle_right:
                    moveCursorRight(this.editor.getText(), layout, selecting);
                    break;
                // Copies the selected text to the clipboard. min and max order the two ends so
                // that a backward selection still works, e.g. start 10 and end 4 copy characters 4
                // to 9. Any exception ends the action without a toast.
                case R.id.button_paste:
                    try {
                        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        CharSequence source = editor.getText().toString().subSequence(
                                Math.min(editor.getSelectionStart(), editor.getSelectionEnd()),
                                Math.max(editor.getSelectionStart(), editor.getSelectionEnd())
                        );
                        ClipData clip = ClipData.newPlainText("code", source);
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(context, context.getString(R.string.message_code_copied), Toast.LENGTH_SHORT).show();
                    } catch (Exception ignore) {

                    }
                    break;
                case R.id.button_toggle_panel:
                    togglePanel();
                    break;
                case R.id.button_select:
                    toggleSelection();
                    break;
            }
        }
    }

    /**
     * Re-applies the current selection ends to the text, then flips the mode flag and paints the
     * button to match.
     */
    private void toggleSelection() {
        Selection.setSelection(editor.getText(), editor.getSelectionStart(), editor.getSelectionEnd());
        if (selecting) {
            selecting = false;
            toggleSelectionButton.setBackgroundColor(normalColor);
        } else {
            selecting = true;
            toggleSelectionButton.setBackgroundColor(activeColor);
        }
    }

    /**
     * The button colour follows the panel: active while the panel is visible, normal while it is
     * gone.
     */
    private void togglePanel() {
        if (panel.getVisibility() == View.VISIBLE) {
            panel.setVisibility(View.GONE);
            togglePanelButton.setBackgroundColor(normalColor);
        } else {
            panel.setVisibility(View.VISIBLE);
            togglePanelButton.setBackgroundColor(activeColor);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        v.getId();
        return false;
    }


    /*
     * Cursor movement helpers: with Alt held the cursor jumps to the edge
     * of the text or line, and in selecting mode the selection is extended.
     */

    private boolean moveCursorUp(Spannable text, Layout layout, boolean select) {
        boolean result = true;
        // getMetaState returns 1 only while Alt is active but not locked, so a locked Alt (2) or
        // no Alt (0) falls through to a one-line move.
        int meta = MetaKeyKeyListener.getMetaState(text, KeyEvent.META_ALT_ON);
        if (select) {
            if (meta == 1) {
                // With Alt, the selection is extended to the very start of the text.
                Selection.extendSelection(text, 0);
            } else {
                // extendUp returns false when the cursor cannot move further up, and onClick
                // ignores that value.
                result = Selection.extendUp(text, layout);
            }
        } else {
            if (meta == 1) {
                // Collapses the cursor to the start of the text.
                Selection.setSelection(text, 0);
            } else {
                result = Selection.moveUp(text, layout);
            }
        }
        return result;
    }

    private boolean moveCursorDown(Spannable text, Layout layout, boolean select) {
        boolean result = true;
        int meta = MetaKeyKeyListener.getMetaState(text, KeyEvent.META_ALT_ON);
        if (select) {
            if (meta == 1) {
                // With Alt, the selection extends to the end of the text, since text.length() is
                // the position after the last character.
                Selection.extendSelection(text, text.length());
            } else {
                result = Selection.extendDown(text, layout);
            }
        } else {
            if (meta == 1) {
                Selection.setSelection(text, text.length());
            } else {
                result = Selection.moveDown(text, layout);
            }
        }
        return result;
    }


    private boolean moveCursorLeft(Spannable text, Layout layout, boolean select) {
        boolean result;
        // With Alt, left and right moves go to the edge of the current line rather than the whole
        // text.
        boolean metaLeftAltPressed = MetaKeyKeyListener.getMetaState(text, KeyEvent.META_ALT_ON) == 1;

        if (select) {
            if (metaLeftAltPressed) {
                result = Selection.extendToLeftEdge(text, layout);
            } else {
                result = Selection.extendLeft(text, layout);
            }
        } else {
            if (metaLeftAltPressed) {
                result = Selection.moveToLeftEdge(text, layout);
            } else {
                result = Selection.moveLeft(text, layout);
            }
        }
        return result;
    }

    private boolean moveCursorRight(Spannable text, Layout layout, boolean select) {
        boolean result;
        boolean metaLeftAltPressed = MetaKeyKeyListener.getMetaState(text, KeyEvent.META_ALT_ON) == 1;
        if (select) {
            if (metaLeftAltPressed) {
                result = Selection.extendToRightEdge(text, layout);
            } else {
                result = Selection.extendRight(text, layout);
            }
        } else {
            if (metaLeftAltPressed) {
                result = Selection.moveToRightEdge(text, layout);
            } else {
                result = Selection.moveRight(text, layout);
            }
        }
        return result;
    }
}
