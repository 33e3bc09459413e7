/*
 * onCreate applies the theme, wires the search box to the adapter's filter and shows the external
 * storage root. showFolder lists a folder, sorts it and builds a new AdapterDetailedList.
 * onItemClick then goes up, goes down or returns a file. currentDir, adapter and upEntry are
 * replaced together by each showFolder call and read by onItemClick, so a click is resolved
 * against the folder on screen. Typing filters only the current folder's rows.
 */
package com.veltavan.dcodet.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.veltavan.dcodet.R;
import com.veltavan.dcodet.ui.adapters.AdapterDetailedList;
import com.veltavan.dcodet.ui.adapters.AdapterDetailedList.FileDetail;
import com.veltavan.dcodet.util.AlphanumComparator;
import com.veltavan.dcodet.util.PrefsHelper;
import com.veltavan.dcodet.util.ThemeUtils;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;

/**
 * File browser started by CodeNow for a result: folders first, then files, each in natural order.
 * Picking a file returns RESULT_OK with the file's Uri as data; its path is the absolute file path.
 */
public class SelectFileActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Top of the browsable tree: the up row never leads above it.
     */
    private File root;
    private File currentDir;
    private ListView fileList;
    private EditText searchInput;
    private AdapterDetailedList adapter;
    /**
     * The adapter's first row: ".." below the root, the sdcard entry at the root.
     */
    private FileDetail upEntry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so the views inflated afterwards use it.
        ThemeUtils.applyTheme(PrefsHelper.getCurrentTheme(this), this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_file);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        fileList = (ListView) findViewById(R.id.file_list);
        fileList.setOnItemClickListener(this);
        searchInput = (EditText) findViewById(R.id.search_input);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // adapter is null only before the first showFolder.
                if (adapter != null) {
                    adapter.getFilter().filter(s);
                }
            }
        });

        root = Environment.getExternalStorageDirectory();
        showFolder(root);
    }

    private void showFolder(File dir) {
        currentDir = dir;
        getSupportActionBar().setSubtitle(dir.getAbsolutePath());
        // Clearing fires the watcher, which at this point still filters the previous folder's
        // adapter.
        searchInput.setText("");

        final AlphanumComparator comparator = new AlphanumComparator();
        LinkedList<FileDetail> entries = new LinkedList<>();
        LinkedList<FileDetail> files = new LinkedList<>();
        // listFiles returns null for a folder that cannot be read; no children are then listed.
        File[] children = dir.listFiles();
        if (children != null) {
            // Sorted once by name, so the folder and file split below keeps this order within each
            // group.
            Arrays.sort(children, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return comparator.compare(a.getName(), b.getName());
                }
            });
            for (File child : children) {
                if (child.isDirectory()) {
                    // Folders show a fixed label in place of a date, and an empty size.
                    entries.add(new FileDetail(child.getName(), getString(R.string.folder), ""));
                } else {
                    files.add(new FileDetail(child.getName(),
                            DateFormat.getDateInstance().format(new Date(child.lastModified())),
                            FileUtils.byteCountToDisplaySize(child.length())));
                }
            }
        }
        // All files come after every folder.
        entries.addAll(files);
        // The third argument tells the adapter whether this folder is the root.
        adapter = new AdapterDetailedList(this, entries, dir.equals(root));
        // Taken after the adapter is built, so onItemClick can tell this row apart from a child
        // with the same name by reference.
        upEntry = entries.getFirst();
        fileList.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FileDetail detail = adapter.getItem(position);
        // Identity comparison: only that exact first-row object counts as the up row.
        if (detail == upEntry) {
            File parentDir = currentDir.getParentFile();
            // At the root, or when there is no parent, the up row reloads the root.
            showFolder(currentDir.equals(root) || parentDir == null ? root : parentDir);
        } else if (detail.isDirectory()) {
            // The name is resolved against currentDir, the folder on screen.
            showFolder(new File(currentDir, detail.getName()));
        } else {
            // The caller reads the chosen file from the result's data Uri; leaving any other way
            // keeps the default RESULT_CANCELED.
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(new File(currentDir, detail.getName()))));
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up in the toolbar closes the picker without a result, like Back, rather than opening the
        // parent folder.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
