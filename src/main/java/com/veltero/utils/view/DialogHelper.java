/*
 * Builds and shows custom-styled dialogs from static calls: a message dialog with an optional
 * title image, body text, text input and up to two buttons, and a list dialog of strings. Each
 * call inflates a fresh layout, hides the views whose inputs are empty or switched off, wires
 * click handlers, and then shows the dialog. No state is kept between calls, and callers get
 * results only through the three listener interfaces.
 */
package com.veltero.utils.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.veltero.R;

public class DialogHelper {

	/**
	 * Passing -1 as imageID hides the title image. A null or empty textContent, textNegtive or
	 * textPositive hides the matching view, and a missing button also hides the divider between
	 * the buttons. Either listener may be null, in which case a click only dismisses the dialog.
	 */
	public static void showDialog(Context context,int imageID, String textTitle,String textContent, String textPositive, String textNegtive,
			boolean bCancel, boolean bTouchOutside, boolean bNeedEdit,
			final NegtiveButtonClickListener negtiveListener,
			final PositiveButtonClickListener positiveListener) {

		final Dialog dialog = new Dialog(context,R.style.CustomeDialog);

		dialog.setCanceledOnTouchOutside(false);
		dialog.setCanceledOnTouchOutside(bTouchOutside);
		dialog.setCancelable(bCancel);

		// The layout is inflated with no parent, so the root's layout params are not applied until
		// setContentView attaches it.
		View dilogView = LayoutInflater.from(context).inflate(R.layout.dialog_two_button, null);
		TextView content = (TextView) dilogView.findViewById(R.id.tv_content);
		Button negtive = (Button) dilogView.findViewById(R.id.bt_negtive);
		Button positive = (Button) dilogView.findViewById(R.id.bt_positive);
		// This is final so the positive handler can read it at click time. It is read even when
		// bNeedEdit hid it, and the callback then gets whatever the field holds.
		final EditText etInput = (EditText) dilogView.findViewById(R.id.et_input);
		TextView divide = (TextView) dilogView.findViewById(R.id.divide);
		ImageView dialog_title_image = (ImageView) dilogView.findViewById(R.id.dialog_title_image);
		TextView tv_content_text= (TextView) dilogView.findViewById(R.id.tv_content_text);
		
		if(TextUtils.isEmpty(textContent)){
			tv_content_text.setVisibility(View.GONE);
		}else{
			tv_content_text.setText(textContent);
		}
		
		if(imageID== -1){
			dialog_title_image.setVisibility(View.GONE);
		}else{
			dialog_title_image.setImageResource(imageID);
		}
		
		
		content.setText(textTitle);

		if (!bNeedEdit) {
			etInput.setVisibility(View.GONE);
		}

		// For example, textNegtive "" with textPositive "OK" leaves a single OK button and no
		// divider.
		if (TextUtils.isEmpty(textNegtive)) {
			negtive.setVisibility(View.GONE);
			divide.setVisibility(View.GONE);
		} else {
			negtive.setText(textNegtive);
		}

		if (TextUtils.isEmpty(textPositive)) {
			positive.setVisibility(View.GONE);
			divide.setVisibility(View.GONE);
		} else {
			positive.setText(textPositive);
		}

		negtive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The dialog is dismissed before the callback runs, so it closes whether or not a
				// listener was given.
				dialog.dismiss();

				if (negtiveListener != null) {

					negtiveListener.negtiveButtonClicked();

				}

			}
		});

		positive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();

				if (positiveListener != null) {

					// This hands back the edit text as a String taken when the button is clicked.
					positiveListener.positiveeButtonClicked(etInput.getText().toString());

				}
			}
		});

		dialog.setContentView(dilogView);
		dialog.show();

	}

	/**
	 * The with and height values go straight into ViewGroup.LayoutParams, so pixel sizes or the
	 * MATCH_PARENT and WRAP_CONTENT constants apply. Each string in arrayString becomes one row,
	 * rendered through layout_textview into tv_item_textView.
	 */
	public static void showListViewDialog(Context context, String textTitle,String[] arrayString, boolean bCancel, boolean bTouchOutside,int with, int height,
			final ListItemClickListener listClickListener) {

		final  Dialog dialog = new Dialog(context,R.style.CustomeDialog);

		dialog.setCanceledOnTouchOutside(false);
		dialog.setCanceledOnTouchOutside(bTouchOutside);
		dialog.setCancelable(bCancel);

		View dilogView = LayoutInflater.from(context).inflate(R.layout.dialog_listview, null);
		TextView content = (TextView) dilogView.findViewById(R.id.tv_content);
		ListView listview = (ListView) dilogView.findViewById(R.id.lv_listview);
		listview.setAdapter(new ArrayAdapter<String>(context,R.layout.layout_textview,R.id.tv_item_textView,arrayString));
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

				// The dialog is dismissed only when a listener is set. With a null listener a tap
				// leaves it open, and it can then close only by cancelling, if bCancel allows
				// that.
				if (listClickListener != null) {
					listClickListener.itemPosition(parent, view, position, id);
					dialog.dismiss();
				}
			}
		});
		
		
		content.setText(textTitle);

		dialog.setContentView(dilogView,new android.view.ViewGroup.LayoutParams(with, height));
		dialog.show();

	}

	public interface NegtiveButtonClickListener {
		public void negtiveButtonClicked();
	}

	public interface PositiveButtonClickListener {
		public void positiveeButtonClicked(String strEditValue);
	}

	/**
	 * This receives the raw AdapterView arguments of the tapped row, where position indexes
	 * arrayString.
	 */
	public interface ListItemClickListener {
		public void itemPosition(AdapterView<?> parent, View view, int position,long id);
	}
}
