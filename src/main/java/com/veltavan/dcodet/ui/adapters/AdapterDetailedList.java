/*
 * Backs a file list with one row per FileDetail, showing name, info plus size, and an icon tinted
 * by directory status or extension group, and narrows the rows by name through its filter. The
 * constructor inserts a header row at the front of the passed list: ".." for a subfolder, or a
 * storage label at the root. currentList, which getCount, getItem and getView all read, starts as
 * that same list. CustomFilter.publishResults swaps it for a narrowed list or back to allFiles, so
 * every position a caller uses refers to the filtered rows.
 */
package com.veltavan.dcodet.ui.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavan.dcodet.R;
import com.veltavan.dcodet.util.MimeTypes;

import java.util.Arrays;
import java.util.LinkedList;

import org.apache.commons.io.FilenameUtils;

public class AdapterDetailedList extends ArrayAdapter<AdapterDetailedList.FileDetail> {

    private final LayoutInflater inflater;
    private LinkedList<FileDetail> currentList;
    /**
     * Unfiltered source list, including the header row; each filter pass searches this rather than
     * the current filtered list, so widening a query after narrowing it brings rows back.
     */
    private final LinkedList<FileDetail> allFiles;
    /**
     * Created lazily by getFilter and reused afterwards.
     */
    private CustomFilter filter;

    public AdapterDetailedList(Context context, LinkedList<FileDetail> files, boolean isRoot) {
        super(context, R.layout.file_item, files);
        currentList = files; // replaced by the filter results
        allFiles = files;
        inflater = LayoutInflater.from(context);
        // The header is added to the list object itself, so it sits at index 0 of currentList,
        // allFiles and the ArrayAdapter's own list; its size is empty, so FileDetail marks it a
        // directory and it gets the folder icon.
        if(!isRoot)
            this.currentList.addFirst(new FileDetail("..", context.getString(R.string.folder), ""));
        else
            this.currentList.addFirst(new FileDetail(context.getString(R.string.sdcard),
                    context.getString(R.string.folder), ""));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row inflates file_item and caches its three views in a ViewHolder tag, while a
        // recycled row reads the tag back; both branches then bind the same way from currentList,
        // so position must be below the filtered count.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.file_item, null);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(android.R.id.text1);
            viewHolder.subtitle = (TextView) convertView.findViewById(android.R.id.text2);
            viewHolder.icon = (ImageView) convertView.findViewById(android.R.id.icon);
            convertView.setTag(viewHolder);
            String title;
            FileDetail fileDetail = currentList.get(position);
            title = fileDetail.getName();
            bindIcon(viewHolder, fileDetail);
            viewHolder.title.setText(title);
            // Info and size are separated by two tabs; for the header row the size is empty, so
            // only the info and the tabs show.
            viewHolder.subtitle.setText(fileDetail.getInfo() + "\t\t" + fileDetail.getSize());
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            String title;
            FileDetail fileDetail = currentList.get(position);
            title = fileDetail.getName();
            bindIcon(viewHolder, fileDetail);
            viewHolder.title.setText(title);
            viewHolder.subtitle.setText(fileDetail.getInfo() + "\t\t" + fileDetail.getSize());
        }
        return convertView;
    }

    @Override
    public int getCount() {
        // Reporting the filtered size keeps the list from asking for positions beyond currentList.
        return currentList.size();
    }

    /**
     * Like getView, reads currentList, so a clicked position maps to the filtered row.
     */
    @Override
    public FileDetail getItem(int position) {
        return currentList.get(position);
    }

    /**
     * Checks in order: directory, HTML, code, then the brown, yellow, lime and cyan MimeTypes
     * groups, falling back to blue grey, and the first match wins; every file shares one drawable
     * and only the MULTIPLY tint differs.
     */
    private void bindIcon(ViewHolder viewHolder, FileDetail fileDetail) {
        String name = fileDetail.getName();
        // FilenameUtils.getExtension gives the text after the last dot without the dot, or an
        // empty string when there is none; for example "index.xhtml" gives "xhtml".
        String extension = FilenameUtils.getExtension(name);
        // Set icons
        if (fileDetail.isDirectory()) {
            viewHolder.icon.setImageResource(R.drawable.ic_folder_black_24dp);
			viewHolder.icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.amber_500), PorterDuff.Mode.MULTIPLY);
        } else {
            // The endsWith test catches any extension ending in "html", such as "xhtml", whether
            // or not HTML_TYPES lists it.
            if(Arrays.asList(MimeTypes.HTML_TYPES).contains(extension) || extension.endsWith("html")) {
                viewHolder.icon.setImageResource(R.drawable.ic_insert_drive_file_black_24dp);
                viewHolder.icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.purple_500), PorterDuff.Mode.MULTIPLY);
            } else if(Arrays.asList(MimeTypes.CODE_TYPES).contains(extension) || name.endsWith("css") ||
                    name.endsWith("js")) {
                viewHolder.icon.setImageResource(R.drawable.ic_insert_drive_file_black_24dp);
                viewHolder.icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.deep_orange_500), PorterDuff.Mode.MULTIPLY);
            } else if(Arrays.asList(MimeTypes.BROWN_TYPES).contains(extension)) {
                viewHolder.icon.setImageResource(R.drawable.ic_insert_drive_file_black_24dp);
                viewHolder.icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.brown_500), PorterDuff.Mode.MULTIPLY);
            } else if(Arrays.asList(MimeTypes.YELLOW_TYPES).contains(extension)) {
                viewHolder.icon.setImageResource(R.drawable.ic_insert_drive_file_black_24dp);
                viewHolder.icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.yellow_500), PorterDuff.Mode.MULTIPLY);
            } else if(Arrays.asList(MimeTypes.LIME_TYPES).contains(extension)) {
                viewHolder.icon.setImageResource(R.drawable.ic_insert_drive_file_black_24dp);
                viewHolder.icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.lime_500), PorterDuff.Mode.MULTIPLY);
            } else if(Arrays.asList(MimeTypes.CYAN_TYPES).contains(extension)) {
                viewHolder.icon.setImageResource(R.drawable.ic_insert_drive_file_black_24dp);
                viewHolder.icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.cyan_500), PorterDuff.Mode.MULTIPLY);
            } else{
                viewHolder.icon.setImageResource(R.drawable.ic_insert_drive_file_black_24dp);
                viewHolder.icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.blue_grey_500), PorterDuff.Mode.MULTIPLY);
            }
        }
    }

    static public class ViewHolder{
        public TextView title;
        public TextView subtitle;
        public ImageView icon;
    }

	@Override
	public Filter getFilter() {
		// Lazy creation gives one filter per adapter, so successive queries go through the same
		// Filter instance.
		if (filter == null){
			filter = new CustomFilter();
		}
		return filter;
	}

	public static class FileDetail {

        private final String name;
        private final String info;
        private final String size;
        private final boolean directory;

        public String getSize() {
            return size;
        }

        public String getInfo() {
            return info;
        }

        public String getName() {
            return name;
        }

        public boolean isDirectory() {
            return this.directory;
        }

        public FileDetail(String name, String info, String size) {
            this.name = name;
            this.info = info;
            this.size = size;
            // TextUtils.isEmpty treats null and "" alike, so either size value makes the entry a
            // directory.
            this.directory = TextUtils.isEmpty(size); // if size is present, will be file
        }

    }

	/**
	 * Matches the query as a case-insensitive substring of each name in allFiles, keeping the
	 * original order.
	 */
	private class CustomFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults fResult = new FilterResults();
            // A null or empty query returns allFiles itself, so clearing the search shows every
            // row again, header included.
            if(constraint != null && constraint.length() != 0) {
                LinkedList<FileDetail> filtered = new LinkedList<>();
                for (FileDetail file : allFiles) {
                    String name = file.getName().toLowerCase();
                    // Example: the query "Main" is lowered to "main" and matches
                    // "MainActivity.java" and "domain.txt"; the header ".." also matches a query
                    // of only dots, such as ".".
                    if (name.contains(constraint.toString().toLowerCase())) {
                        filtered.add(file);
                    }
                }
                fResult.values = filtered;
                fResult.count = filtered.size();
            } else {
                fResult.values = allFiles;
                fResult.count = allFiles.size();
            }
            return fResult;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            currentList = (LinkedList<FileDetail>) results.values;
            notifyDataSetChanged();
        }
    }
}
