/*
 * Collects a file name and directory path, prefilled from the values given to newInstance, and on
 * OK starts a FileWriteTask. The task gets the edited name and path together with the original
 * text, encoding and write callback. newInstance packs all inputs into the arguments Bundle, and
 * onCreateDialog unpacks them into fields before building the view. Cancel only closes the dialog
 * and runs no callback.
 */
package com.veltavan.dcodet.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.veltavan.dcodet.R;
import com.veltavan.dcodet.task.FileWriteTask;
import com.veltavan.dcodet.ui.widget.StatelessDialogFragment;

public class SaveFileDialog extends StatelessDialogFragment{

	String path;
	String fileName;
	String text;
	String encoding;
	private EditText fileNameInput;
	private EditText pathInput;
	FileWriteTask.IWriteFile writeFile;

	/**
	 * Stores every value under a string key that onCreateDialog reads back. The callback is stored
	 * as a Serializable, which is possible because IWriteFile is passed here as one.
	 */
	public static SaveFileDialog newInstance(String path, String fileName, String text, String encoding, FileWriteTask.IWriteFile writeFile){
		SaveFileDialog fragment = new SaveFileDialog();
		Bundle args = new Bundle();
		args.putString("path", path);
		args.putString("fileName", fileName);
		args.putString("text", text);
		args.putString("encoding", encoding);
		fragment.setArguments(args);
		args.putSerializable("IWriteFileObject", writeFile);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		super.onCreateDialog(savedInstanceState);

		// Without arguments every field stays null. The inputs then start unfilled, and the task
		// receives null text, encoding and callback.
		if(getArguments()!=null){
			Bundle args = getArguments();
			path = args.getString("path");
			fileName = args.getString("fileName");
			text = args.getString("text");
			encoding = args.getString("encoding");
			writeFile = ((FileWriteTask.IWriteFile) args.getSerializable("IWriteFileObject"));
		}

		LayoutInflater inflater = getActivity().getLayoutInflater();
		View view = inflater.inflate(R.layout.diaogue_save_file, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setCancelable(false);
		builder.setTitle(getString(R.string.save_file));
		builder.setView(view);

		builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// The name and path are read from the inputs at click time, so the user's edits
				// replace the prefilled values. The cast requires the host to be an
				// AppCompatActivity, otherwise it throws.
				FileWriteTask task = new FileWriteTask((AppCompatActivity) getActivity(), fileNameInput.getText().toString(),
						pathInput.getText().toString(), text, encoding, writeFile);
				task.execute();
			}
		});

		// A null listener means Cancel just closes the dialog without notifying anyone.
		builder.setNegativeButton(getString(R.string.cancel), null);

		AlertDialog dialog = builder.create();

		// The inputs are looked up after create. This still works because they are assigned before
		// any button click can reach the OK listener.
		fileNameInput = (EditText) view.findViewById(R.id.fileNameInput);
		pathInput = (EditText) view.findViewById(R.id.pathInput);

		// Null checks cover a layout that lacks either input id, in which case that field is
		// simply not prefilled.
		if(fileNameInput!=null){
			fileNameInput.setText(fileName);
		}

		if(pathInput!=null){
			pathInput.setText(path);
		}

		return dialog;
	}
}
