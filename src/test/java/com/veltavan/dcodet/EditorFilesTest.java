/*
 * Robolectric tests that drive Home's file menu end to end. Files written to the emulated external
 * storage are opened through the app's file browser. The editor's text is saved to a path chosen
 * in the save dialog. Each test grants storage access by answering the request the activity just
 * made, and pickFile completes the round trip by handing the browser's result back to Home.
 * pickFile also records the names the browser listed in a static field, which the first test
 * checks for sort order.
 */
package com.veltavan.dcodet;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.rey.material.widget.Spinner;
import com.veltavan.dcodet.ui.activities.Home;
import com.veltavan.dcodet.ui.activities.SelectFileActivity;
import com.veltavan.dcodet.ui.adapters.AdapterDetailedList;
import com.veltavan.dcodet.ui.widget.DcoderEditor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Opening and saving files from the code editor, with the app's storage permission check. */
@RunWith(RobolectricTestRunner.class)
public class EditorFilesTest {
    /** The names in the last folder that the file browser showed. */
    private static List<String> listed;

    /**
     * A Python file is opened in the Python language whatever the case of its extension, and a
     * .txt file is refused without touching the editor.
     */
    @Test
    public void openPicksAFileInTheBrowserAndLoadsItInItsLanguage() throws Exception {
        // Cleared first so preferences from an earlier test don't leak in.
        AppDriver.freshInstall();
        File dir = new File(Environment.getExternalStorageDirectory(), "code");
        // mkdirs must return true, so the folder must not exist before this test.
        assertTrue(dir.mkdirs());
        Files.write(new File(dir, "A.PY").toPath(), "print('from file')\n".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "notes.txt").toPath(), "plain\n".getBytes(StandardCharsets.UTF_8));
        // p9 and p10 check natural order, where 9 sorts before 10 unlike plain string order. zdir
        // checks that folders come before files whatever their names.
        assertTrue(new File(dir, "p10.py").createNewFile() && new File(dir, "p9.py").createNewFile() && new File(dir, "zdir").mkdir());
        Home home = AppDriver.guestHome();

        AppDriver.menu(home, R.id.action_select_file);
        // The menu action asks for storage access first, so the grant comes before pickFile waits
        // for the browser.
        grantStorage(home);
        pickFile(home, "code", "A.PY");
        DcoderEditor editor = (DcoderEditor) home.findViewById(R.id.et_code_content);
        // Waits for the loaded text instead of checking at once, since loading may finish after
        // the result is delivered.
        AppDriver.waitUntil(() -> editor.getText().toString().equals("print('from file')\n"));
        assertEquals("Python", ((Spinner) home.findViewById(R.id.spinner_language_selector)).getSelectedItem());
        // the folder as the browser listed it: up, folders, then files in natural order
        assertEquals(Arrays.asList("..", "zdir", "A.PY", "notes.txt", "p9.py", "p10.py"), listed);

        AppDriver.menu(home, R.id.action_select_file);
        // No grant this time. The permission was granted on the application earlier and still
        // holds.
        pickFile(home, "code", "notes.txt");
        assertEquals(home.getString(R.string.unsupported_file), AppDriver.snackbar(home));
        // The refused file leaves the previous code in place.
        assertEquals("print('from file')\n", editor.getText().toString());

        // narrowed by the search box, the one row left opens the file that it shows
        AppDriver.replaceText(editor, "");
        // The editor is emptied first, so the last wait can only pass once the file has loaded
        // again.
        AppDriver.menu(home, R.id.action_select_file);
        // ?a.p types a.p into the search box, and A.PY is then tapped among the rows left.
        pickFile(home, "code", "?a.p", "A.PY");
        AppDriver.waitUntil(() -> editor.getText().toString().equals("print('from file')\n"));
    }

    /**
     * Saving offers a Dcoder folder and the name Filename.java. The code is written to the edited
     * path, and reset-path then reports whether a saved path existed.
     */
    @Test
    public void saveWritesTheCodeToTheChosenFileAndResetForgetsThePath() throws Exception {
        AppDriver.freshInstall();
        Home home = AppDriver.guestHome();
        DcoderEditor editor = (DcoderEditor) home.findViewById(R.id.et_code_content);
        editor.requestFocus();
        editor.selectAll();
        editor.onCreateInputConnection(new EditorInfo()).commitText("saved code\n", 1);

        AppDriver.menu(home, R.id.action_save_code);
        grantStorage(home);
        // The save dialog is only looked up after the permission answer has been handled.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = (EditText) dialog.findViewById(R.id.fileNameInput);
        EditText path = (EditText) dialog.findViewById(R.id.pathInput);
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Dcoder", path.getText().toString());
        assertEquals("Filename.java", name.getText().toString());
        name.setText("Hello.java");
        path.setText(Environment.getExternalStorageDirectory().getAbsolutePath() + "/mine");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File saved = new File(path.getText().toString(), "Hello.java");
        // The success toast marks the end of the write, so the file can be read after it.
        AppDriver.waitUntil(() -> home.getString(R.string.file_write_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("saved code\n", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));

        AppDriver.menu(home, R.id.action_reset_path);
        // The first reset names the saved file. The second finds no path left and says the reset
        // was unnecessary.
        assertEquals("Hello.java " + home.getString(R.string.code_path_reset), AppDriver.snackbar(home));
        AppDriver.menu(home, R.id.action_reset_path);
        assertEquals(home.getString(R.string.code_path_reset_unnecessary), AppDriver.snackbar(home));
    }

    // ---- helpers

    /** Answers the app's storage permission request with "Allow", as the system dialog does. */
    private static void grantStorage(Activity activity) {
        // Takes the most recent request, so this must run right after the action that asked.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Granting on the application makes later permission checks pass too, not just this
        // callback.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // The shadow doesn't call back by itself, so the result is delivered here as the system
        // would after Allow.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        AppDriver.settle();
    }

    /**
     * In the file browser that the editor opened, taps each name in turn, or types into the search
     * box what follows a "?"; the result goes back to the editor.
     */
    private static void pickFile(Activity home, String... names) {
        // Peeks first to keep the request intent. AppDriver.next removes it from the queue, but
        // receiveResult below needs that same intent to match the request code.
        AppDriver.waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent request = shadowOf(home).peekNextStartedActivity();
        SelectFileActivity browser = AppDriver.next(home, SelectFileActivity.class);
        ListView list = (ListView) browser.findViewById(R.id.file_list);
        for (String name : names) {
            // Each step settles first, so the list shows the last search or folder change.
            AppDriver.settle();
            if (name.startsWith("?")) {
                // The count before filtering. The wait below passes once the search has removed at
                // least one row.
                int all = list.getCount();
                ((EditText) browser.findViewById(R.id.search_input)).setText(name.substring(1));
                AppDriver.waitUntil(() -> list.getCount() < all);
                continue;
            }
            // Rebuilt on every tap, so after the call it holds the last folder shown before the
            // final pick.
            listed = new ArrayList<>();
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                listed.add(((AdapterDetailedList.FileDetail) list.getAdapter().getItem(i)).getName());
            }
            int position = listed.indexOf(name);
            assertTrue(name, position >= 0);
            // setSelection and settle bring the row on screen before its child view is fetched by
            // offset.
            list.setSelection(position);
            AppDriver.settle();
            // A folder name opens that folder, and a file name ends the browser with a result.
            list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        }
        // The last name must be one the browser accepted, which finishes it.
        assertTrue(browser.isFinishing());
        // Robolectric doesn't route a finished activity's result back, so the result is passed to
        // Home with the original request.
        shadowOf(home).receiveResult(request, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
        AppDriver.settle();
    }
}
