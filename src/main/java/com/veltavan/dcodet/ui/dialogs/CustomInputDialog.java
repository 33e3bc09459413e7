/*
 * Shows a single text field prefilled with a default value and reports the outcome to an
 * ICustomInput listener. OK sends the field's text with canceled false. Cancel sends an empty
 * string with canceled true and then dismisses the fragment. The text and listener are set only by
 * the two-argument constructor, so an instance made with the empty constructor shows no default
 * text and fires no callback.
 */
package com.veltavan.dcodet.ui.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.veltavan.dcodet.R;
import com.veltavan.dcodet.ui.widget.StatelessDialogFragment;

import java.io.Serializable;

public class CustomInputDialog extends StatelessDialogFragment{

	@SuppressLint("ValidFragment")
	public CustomInputDialog(String text, ICustomInput listener){
		this.defaultText = text;
		this.listener = listener;
	}

	public CustomInputDialog(){
		// Required empty public constructor
	}

	private String defaultText;
	private ICustomInput listener;
	private EditText input;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View view = inflater.inflate(R.layout.dialogue_custom_input, null);

		// Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setCancelable(false);
		builder.setTitle(getString(R.string.custom_input));

		builder.setView(view);

		// The EditText is kept in a field so the OK listener reads the text at click time, after
		// the user's edits.
		input = (EditText) view.findViewById(R.id.input);
		input.setText(defaultText);

		builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// The listener is null when the dialog was made with the empty constructor, so in
				// that case the click does nothing.
				if(listener !=null){
					listener.onInput(false, input.getText().toString());
				}
			}
		});

		builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				if(listener !=null){
					// Cancel never passes the current field text, only an empty string, so callers
					// must check the canceled flag first.
					listener.onInput(true, "");
				}
				CustomInputDialog.this.dismiss();
			}
		});

		// Create the AlertDialog object and return it
		return builder.create();
	}

	public interface ICustomInput extends Serializable {
		void onInput(boolean canceled, String input);
	}
}
