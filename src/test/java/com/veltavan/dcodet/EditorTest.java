/*
 * Robolectric tests that work Home's code editor as a user would. They pick languages, type
 * through the input connection, run code against the local backend server and read the output
 * sheet. They also cover highlighting, the clipboard, undo and the accessory key bar. Each test
 * starts from freshInstall and guestHome, so it begins with cleared preferences on Home as a
 * guest. run is the shared path for compiling: it taps the run button, waits for it to come back
 * enabled and returns the output text. Meanwhile the backend records the last request for the
 * assertions on what was sent.
 */
package com.veltavan.dcodet;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rey.material.widget.Spinner;
import com.veltavan.dcodet.ui.activities.AccessoryViewDragSettings;
import com.veltavan.dcodet.ui.activities.BrowserActivity;
import com.veltavan.dcodet.ui.activities.CodeTest;
import com.veltavan.dcodet.ui.activities.HelpActivity;
import com.veltavan.dcodet.ui.activities.Home;
import com.veltavan.dcodet.ui.activities.Settings;
import com.veltavan.dcodet.ui.widget.DcoderEditor;
import com.veltavan.dcodet.util.DefaultCodeUtil;
import com.veltavan.dcodet.util.LangStorageUtil;
import com.veltavan.dcodet.util.PrefsHelper;
import com.veltavan.dcodet.util.ProfileDataHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The code editor (CodeNow in Home) as a user works it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    /**
     * C code printing 6 * 7 comes back as 42. The recorded request's language choice, input and
     * compiler arguments are checked exactly as sent.
     */
    @Test
    public void runSendsTheProgramAndShowsWhatItPrinted() throws Exception {
        AppDriver.freshInstall();
        Home home = AppDriver.guestHome();
        AppDriver.pickLanguage(home, "C");
        AppDriver.replaceText(editor(home), "#include <stdio.h>\nint main(void) { printf(\"%d\\n\", 6 * 7); return 0; }\n");
        assertEquals("42\n", run(home));
        assertEquals("6", AppDriver.backend().lastCompile().get("LanguageChoice").getAsString());
        // With custom input off, Input is sent as an empty string, not left out.
        assertEquals("", AppDriver.backend().lastCompile().get("Input").getAsString());
        assertEquals("-Wall -std=gnu99 -O2 -o a.out source_file.c -lncurses -lm",
                AppDriver.backend().lastCompile().get("CompilerArgs").getAsString());
    }

    @Test
    public void runShowsErrorsNoOutputAndAnUnreachableService() throws Exception {
        AppDriver.freshInstall();
        Home home = AppDriver.guestHome();
        AppDriver.pickLanguage(home, "C");
        AppDriver.replaceText(editor(home), "int main(void) { return undeclared; }\n");
        // A compile error comes back as output text naming the undeclared symbol.
        assertTrue(run(home).contains("undeclared"));
        AppDriver.pickLanguage(home, "Python 3");
        AppDriver.replaceText(editor(home), "x = 1\n");
        // A program that prints nothing shows the output_nil text instead of an empty sheet.
        assertEquals(home.getString(R.string.output_nil), run(home));

        // Binding port 0 and closing the socket at once yields a local port with nothing
        // listening, so the compile request is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            // Stored through ProfileDataHolder, so the fresh Home built below reads this URL in
            // place of the backend's.
            ProfileDataHolder.setServiceUrl(home, "http://127.0.0.1:" + closed.getLocalPort() + "/compile");
        }
        Home again = Robolectric.buildActivity(Home.class).setup().get();
        AppDriver.settle();
        again.findViewById(R.id.fab_run).performClick();
        // The button comes back enabled once the failure is handled, and only then is the toast
        // checked.
        AppDriver.waitUntil(() -> again.findViewById(R.id.fab_run).isEnabled());
        assertEquals(again.getString(R.string.error_compile_connection), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void languageSpinnerLoadsEachTemplateColoursItAndKeepsTypedCode() throws Exception {
        AppDriver.freshInstall();
        Home home = AppDriver.guestHome();
        DcoderEditor editor = editor(home);
        // Walks every language the app lists, so a language without a template or colouring fails
        // here.
        for (String lang : LangStorageUtil.getLanguages().values()) {
            AppDriver.pickLanguage(home, lang);
            String code = editor.getText().toString();
            assertFalse(lang, code.trim().isEmpty());
            // Each pick loads exactly that language's default template.
            assertEquals(lang, DefaultCodeUtil.getDefaultCode(lang, home), code);
            // At least one coloured span shows the highlighter ran for that language.
            assertTrue(lang + " is not coloured", editor.getText().getSpans(0, code.length(), ForegroundColorSpan.class).length > 0);
        }
        AppDriver.pickLanguage(home, "Python 3");
        AppDriver.replaceText(editor, "print('mine')\n");
        AppDriver.pickLanguage(home, "C");
        AppDriver.pickLanguage(home, "Python 3");
        // Switching away and back keeps the typed Python code instead of reloading the template.
        assertEquals("print('mine')\n", editor.getText().toString());
    }

    @Test
    public void highlightingFindsEachLanguagesKeywordsAndComments() throws Exception {
        AppDriver.freshInstall();
        Home home = AppDriver.guestHome();
        DcoderEditor editor = editor(home);
        // colourOf looks only at each snippet's first character. So h * d tests the plain
        // identifier h, * h tests the operator, and (* sum tests the start of a block comment.
        highlight(home, "F#", "let v = w * h * d // volume\nlet r = a mod b (* sum *)\n");
        // The comment colour differs from plain text, while * and mod take the keyword colour of
        // let.
        assertNotEquals(colourOf(editor, "// volume"), colourOf(editor, "h * d"));
        assertEquals(colourOf(editor, "// volume"), colourOf(editor, "(* sum"));
        assertEquals(colourOf(editor, "let v"), colourOf(editor, "mod b"));
        assertEquals(colourOf(editor, "let v"), colourOf(editor, "* h"));

        // In Prolog, if and then take the colour of clauses even inside a clause body.
        highlight(home, "Prolog", "clauses\n    run() :- if X = 1 then write(X) end if.\n");
        assertEquals(colourOf(editor, "clauses"), colourOf(editor, "if X"));
        assertEquals(colourOf(editor, "clauses"), colourOf(editor, "then"));

        highlight(home, "Php", "<?php\nuse App\\Model;\nif ($ok) { while ($i < 3) { $i++; } }\n");
        // In PHP, use and while share the colour of if.
        assertEquals(colourOf(editor, "if ("), colourOf(editor, "use App"));
        assertEquals(colourOf(editor, "if ("), colourOf(editor, "while"));

        highlight(home, "Pascal", "program p; // demo\n{ begin here }\n(* end here *)\nbegin writeln(1) end.\n");
        // All three Pascal comment forms share one colour, even when the comment contains begin or
        // end.
        assertEquals(colourOf(editor, "// demo"), colourOf(editor, "{ begin"));
        assertEquals(colourOf(editor, "// demo"), colourOf(editor, "(* end"));

        highlight(home, "Css", "a { background: url(http://example.com/bg.png); color: red; }\n/* note */\n");
        assertNotEquals(colourOf(editor, "/* note"), colourOf(editor, "color"));
        assertEquals(colourOf(editor, "a {"), colourOf(editor, "color"));
    }

    @Test
    public void customInputBecomesStdinAndCancelTurnsTheSwitchOff() throws Exception {
        AppDriver.freshInstall();
        Home home = AppDriver.guestHome();
        AppDriver.pickLanguage(home, "Python 3");
        AppDriver.replaceText(editor(home), "print(input()[::-1])\n");
        View inputSwitch = home.findViewById(R.id.input_switch);
        // Turning the switch on opens the input dialog, and its text becomes stdin for the next
        // run.
        inputSwitch.performClick();
        AppDriver.settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input)).setText("stressed");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle();
        // The program reverses its input line, so stressed comes back as desserts.
        assertEquals("desserts\n", run(home));
        assertEquals("stressed", AppDriver.backend().lastCompile().get("Input").getAsString());

        // Off and then on again reopens the dialog, and Cancel there leaves the switch off.
        inputSwitch.performClick();
        inputSwitch.performClick();
        AppDriver.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.settle();
        assertFalse(((android.widget.Checkable) inputSwitch).isChecked());
    }

    @Test
    public void readOnlyShareCopyPasteAndCopyOutput() throws Exception {
        AppDriver.freshInstall();
        Home home = AppDriver.guestHome();
        DcoderEditor editor = editor(home);
        AppDriver.pickLanguage(home, "Python 3");
        AppDriver.replaceText(editor, "print('ok')\n");

        // The item toggles: the first tap makes the editor unfocusable and the second restores it.
        AppDriver.menu(home, R.id.action_read_only);
        assertFalse(editor.isFocusable());
        AppDriver.menu(home, R.id.action_read_only);
        assertTrue(editor.isFocusable());

        AppDriver.menu(home, R.id.action_share);
        // Share goes through a chooser wrapping the send intent, whose text is the editor's code.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("print('ok')\n", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        // With an empty selection, copy takes the whole code. With a range, it takes only that
        // range.
        editor.setSelection(0);
        AppDriver.menu(home, android.R.id.copy);
        assertEquals("print('ok')\n", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(home.getString(R.string.copied_to_clipboard), ShadowToast.getTextOfLatestToast());
        // In print('ok'), offsets 7 and 8 are o and k, so the range 7 to 9 copies ok.
        editor.setSelection(7, 9);
        AppDriver.menu(home, android.R.id.copy);
        assertEquals("ok", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        clipboard.setPrimaryClip(ClipData.newPlainText("x", "print('go')"));
        // With the cursor at the end the paste appends. The pasted text has no newline, so it ends
        // the code.
        editor.setSelection(editor.length());
        AppDriver.menu(home, android.R.id.paste);
        assertEquals("print('ok')\nprint('go')", editor.getText().toString());

        // Both lines run, printing ok and then go.
        assertEquals("ok\ngo\n", run(home));
        // The copy icon on the output sheet puts the whole output on the clipboard.
        home.findViewById(R.id.iv_output_copy).performClick();
        assertEquals("ok\ngo\n", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void undoRedoAndClearButtons() throws Exception {
        AppDriver.freshInstall();
        Home home = AppDriver.guestHome();
        DcoderEditor editor = editor(home);
        AppDriver.pickLanguage(home, "Python 3");
        String template = editor.getText().toString();
        AppDriver.replaceText(editor, "print(1)\n");
        // One undo after replaceText returns to the template, since the replacement was a single
        // commit.
        home.findViewById(R.id.undo_btn).performClick();
        assertEquals(template, editor.getText().toString());
        home.findViewById(R.id.redo_btn).performClick();
        assertEquals("print(1)\n", editor.getText().toString());

        // a line break deleted in mid-text comes back as it was, with no indent added
        AppDriver.replaceText(editor, "x\n  a\n  b\n");
        // Offset 6 is just past the line break after a. Deleting one character before the cursor
        // removes that break and joins a and b on one line.
        editor.setSelection(6);
        editor.onCreateInputConnection(new EditorInfo()).deleteSurroundingText(1, 0);
        assertEquals("x\n  a  b\n", editor.getText().toString());
        home.findViewById(R.id.undo_btn).performClick();
        assertEquals("x\n  a\n  b\n", editor.getText().toString());
        home.findViewById(R.id.redo_btn).performClick();
        assertEquals("x\n  a  b\n", editor.getText().toString());

        // Clear empties the editor and shows a snackbar with an action.
        home.findViewById(R.id.clear_btn).performClick();
        AppDriver.settle();
        assertEquals("", editor.getText().toString());
        assertEquals(home.getString(R.string.text_cleared), AppDriver.snackbar(home));
        // The snackbar's action brings back the Python template.
        home.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_action).performClick();
        assertEquals(template, editor.getText().toString());
    }

    @Test
    public void accessoryKeysInsertAndTheOrderScreenReordersThem() throws Exception {
        AppDriver.freshInstall();
        Home home = AppDriver.guestHome();
        DcoderEditor editor = editor(home);
        AppDriver.replaceText(editor, "");
        LinearLayout bar = (LinearLayout) home.findViewById(R.id.accessory_view);
        // After a fresh install TAB comes first on the bar, and tapping it inserts a tab
        // character.
        assertEquals("TAB", ((Button) bar.getChildAt(0)).getText().toString());
        bar.getChildAt(0).performClick();
        keyButton(bar, ";").performClick();
        assertEquals("\t;", editor.getText().toString());

        home.findViewById(R.id.settings).performClick();
        Settings settings = AppDriver.next(home, Settings.class);
        settings.findViewById(R.id.ll_accessory_view_list).performClick();
        AccessoryViewDragSettings order = AppDriver.next(settings, AccessoryViewDragSettings.class);
        AppDriver.settle();
        RecyclerView keys = (RecyclerView) order.findViewById(R.id.recyclerView);
        // Dragging the first key onto the third moves TAB behind the two keys that followed it, so
        // < and > lead afterwards.
        drag(keys, 0, 2);
        order.findViewById(R.id.btnDone).performClick();
        assertEquals(order.getString(R.string.success_accessory_view_order_saved), ShadowToast.getTextOfLatestToast());
        // The order screen is finished here, and Settings' save then opens a new Home with the
        // saved order.
        order.finish();
        settings.findViewById(R.id.save).performClick();
        Home after = AppDriver.next(settings, Home.class);
        AppDriver.settle();
        LinearLayout newBar = (LinearLayout) after.findViewById(R.id.accessory_view);
        assertEquals("<", ((Button) newBar.getChildAt(0)).getText().toString());
        assertEquals(">", ((Button) newBar.getChildAt(1)).getText().toString());
        assertEquals("TAB", ((Button) newBar.getChildAt(2)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // moving up and down needs the text layout
    public void navigationPanelMovesAndSelects() throws Exception {
        AppDriver.freshInstall();
        // Enabled before Home is built, so the panel is showing from the start.
        PrefsHelper.setNavViewEnabled(RuntimeEnvironment.getApplication(), true);
        Home home = AppDriver.guestHome();
        DcoderEditor editor = editor(home);
        AppDriver.replaceText(editor, "abc\ndef\n");
        // The cursor starts at 0 in abc and def so the panel moves are easy to count.
        editor.setSelection(0);
        AppDriver.settle();
        View nav = home.findViewById(R.id.nav_view);
        assertTrue(nav.isShown());
        View panelToggle = nav.findViewById(R.id.button_toggle_panel);
        int normal = themeColor(home, R.attr.navigatorButtonNormalColor);
        int active = themeColor(home, R.attr.navigatorButtonActiveColor);
        // The toggle's background switches from the theme's normal colour to its active colour
        // when tapped.
        assertEquals(normal, ((ColorDrawable) panelToggle.getBackground()).getColor());
        panelToggle.performClick();
        assertEquals(active, ((ColorDrawable) panelToggle.getBackground()).getColor());

        nav.findViewById(R.id.toggle_right).performClick();
        nav.findViewById(R.id.toggle_down).performClick();
        // Right moves from 0 to 1. Down goes to the same column on the next line, 4 + 1 = 5.
        assertEquals(5, editor.getSelectionStart());
        // Select anchors a selection at 5, and two more rights extend it to 7, which covers ef.
        nav.findViewById(R.id.button_select).performClick();
        nav.findViewById(R.id.toggle_right).performClick();
        nav.findViewById(R.id.toggle_right).performClick();
        assertEquals(5, editor.getSelectionStart());
        assertEquals(7, editor.getSelectionEnd());
        // button_paste puts the selected ef on the clipboard and shows the copied message.
        nav.findViewById(R.id.button_paste).performClick();
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ef", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(home.getString(R.string.message_code_copied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void htmlOpensThePreviewAndCssSaysItCannot() throws Exception {
        AppDriver.freshInstall();
        Home home = AppDriver.guestHome();
        AppDriver.pickLanguage(home, "Html");
        AppDriver.replaceText(editor(home), "<h1>Hi</h1>\n");
        // For Html the run button opens a preview instead of compiling. The code is passed as the
        // data extra and loaded into the WebView.
        home.findViewById(R.id.fab_run).performClick();
        BrowserActivity browser = AppDriver.next(home, BrowserActivity.class);
        assertEquals("<h1>Hi</h1>\n", browser.getIntent().getStringExtra("data"));
        android.webkit.WebView webView = (android.webkit.WebView) browser.findViewById(R.id.webView);
        assertEquals("<h1>Hi</h1>\n", shadowOf(webView).getLastLoadDataWithBaseURL().data);
        // the page's script may not read other local files or send them anywhere
        assertFalse(webView.getSettings().getAllowFileAccessFromFileURLs());
        assertFalse(webView.getSettings().getAllowUniversalAccessFromFileURLs());

        // Css has no preview, so run only shows a snackbar.
        AppDriver.pickLanguage(home, "Css");
        home.findViewById(R.id.fab_run).performClick();
        AppDriver.settle();
        assertEquals(home.getString(R.string.css_render_unsupported), AppDriver.snackbar(home));
    }

    @Test
    public void helpSnippetRunOpensCodeTestWithItsLanguageAndCode() throws Exception {
        AppDriver.freshInstall();
        Home home = AppDriver.guestHome();
        home.findViewById(R.id.help).performClick();
        HelpActivity help = AppDriver.next(home, HelpActivity.class);
        // Found by type as the first ViewPager in the window.
        ViewPager pager = (ViewPager) AppDriver.findFirst(help.getWindow().getDecorView(), ViewPager.class);
        // Page 1 holds the snippet list.
        pager.setCurrentItem(1);
        AppDriver.settle();
        RecyclerView list = (RecyclerView) pager.findViewById(R.id.recycler);
        // Waits for at least two items and two laid-out rows, since the second row's run button is
        // tapped.
        AppDriver.waitUntil(() -> list.getAdapter().getItemCount() > 1 && list.getChildCount() > 1);
        list.getChildAt(1).findViewById(R.id.run_code).performClick();
        CodeTest codeTest = AppDriver.next(help, CodeTest.class);
        AppDriver.settle();
        Spinner spinner = (Spinner) codeTest.findViewById(R.id.spinner_language_selector);
        // The second snippet is Java code that starts by importing Scanner.
        assertEquals("Java", spinner.getSelectedItem());
        assertTrue(editor(codeTest).getText().toString().startsWith("import java.util.Scanner;"));
    }

    // ---- helpers

    private static DcoderEditor editor(Activity activity) {
        return (DcoderEditor) activity.findViewById(R.id.et_code_content);
    }

    /** Presses the run button and returns the output sheet's text once the reply is shown. */
    private static String run(Activity activity) {
        View fab = activity.findViewById(R.id.fab_run);
        fab.performClick();
        // The button is disabled while the request is out, and its return to enabled marks that
        // the reply has arrived.
        assertFalse(fab.isEnabled());
        AppDriver.waitUntil(fab::isEnabled);
        AppDriver.settle();
        // The output sheet must be visible before its text is read.
        assertTrue(activity.findViewById(R.id.ll_code_output).getVisibility() == View.VISIBLE);
        return ((TextView) activity.findViewById(R.id.tv_code_output)).getText().toString();
    }

    /** Picks the language, types the code and lets the editor colour it. */
    private static void highlight(Activity activity, String language, String code) {
        AppDriver.pickLanguage(activity, language);
        AppDriver.replaceText(editor(activity), code);
        // Settle lets the highlighter colour the new text before the spans are read.
        AppDriver.settle();
    }

    /** The colour of the one foreground span over the first character of {@code text}, 0 where none. */
    private static int colourOf(DcoderEditor editor, String text) {
        // Uses the snippet's first occurrence, so each snippet must be unique in the code or the
        // first match must be the one meant.
        int at = editor.getText().toString().indexOf(text);
        assertTrue(text, at >= 0);
        ForegroundColorSpan[] spans = editor.getText().getSpans(at, at + 1, ForegroundColorSpan.class);
        // More than one span over one character would make the colour ambiguous, so that fails the
        // test.
        assertTrue(text, spans.length <= 1);
        // 0 stands for uncoloured text, which differs from any opaque span colour.
        return spans.length == 0 ? 0 : spans[0].getForegroundColor();
    }

    private static View keyButton(LinearLayout bar, String key) {
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Matches the key by its label; an unknown label fails below.
            if (key.equals(((Button) bar.getChildAt(i)).getText().toString())) return bar.getChildAt(i);
        }
        throw new AssertionError("no key " + key);
    }

    private static int themeColor(Activity activity, int attr) {
        TypedValue value = new TypedValue();
        // Fails if the theme lacks the attribute. With resolveRefs true, data holds the colour
        // value itself.
        assertTrue(activity.getTheme().resolveAttribute(attr, value, true));
        return value.data;
    }

    /** Long-presses the item at {@code from} and drags it onto the item at {@code to}. */
    private static void drag(RecyclerView list, int from, int to) {
        View a = list.getChildAt(from), b = list.getChildAt(to);
        // The drag starts at the centre of the source item.
        float x = a.getLeft() + a.getWidth() / 2f, y = a.getTop() + a.getHeight() / 2f;
        // a little past the target's middle, so that it moves out of the way
        float tx = b.getLeft() + b.getWidth() * (b.getLeft() > a.getLeft() ? 0.75f : 0.25f), ty = b.getTop() + b.getHeight() / 2f;
        // All events share this down time, so the list treats them as one gesture.
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Settling after the down lets the long-press timeout pass, which is what starts the drag.
        AppDriver.settle();
        // Ten equal steps: from x 50 to 250, for example, each step moves 20 px, so the drag sees
        // steady motion.
        for (int step = 1; step <= 10; step++) {
            long t = SystemClock.uptimeMillis();
            list.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_MOVE,
                    x + (tx - x) * step / 10, y + (ty - y) * step / 10, 0));
            AppDriver.settle();
        }
        long up = SystemClock.uptimeMillis();
        // Released at the target point, which ends the drag there.
        list.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, tx, ty, 0));
        AppDriver.settle();
    }
}
