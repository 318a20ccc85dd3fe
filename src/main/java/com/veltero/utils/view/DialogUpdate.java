/*
 * Holds one reusable message dialog whose views are looked up once and then reconfigured on each
 * show. init must run before showDialog, because showDialog uses the dialog and views created
 * there and would otherwise throw NullPointerException. Each showDialog call sets cancel
 * behaviour, texts, visibility and click handlers on the same views, recolours the title orange
 * and enlarges the body text, then shows the dialog. The static list dialog builds a new dialog
 * per call and does not depend on init.
 */
package com.veltero.utils.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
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

public class DialogUpdate {

	/**
	 * These are all created in init and kept for the life of this object, so repeated showDialog
	 * calls reuse one Dialog and one inflated view tree.
	 */
	private Dialog _dig = null;
	private View dilogView = null;
	private TextView content = null;
	private TextView linear = null;
	private Button negtive = null;
	private Button positive = null;
	private EditText etInput = null;
	private TextView divide = null;
	private ImageView dialog_title_image = null;
	private TextView tv_content_text = null;
	
	public void init(Context context){
		_dig = new Dialog(context,R.style.CustomeDialog);
		_dig.setCanceledOnTouchOutside(false);
		dilogView = LayoutInflater.from(context).inflate(R.layout.dialog_two_button, null);
		// The linear1 view is cast to TextView, so the layout must declare that id as a TextView
		// or a subclass, or a ClassCastException follows.
		linear = (TextView) dilogView.findViewById(R.id.linear1);
		content = (TextView) dilogView.findViewById(R.id.tv_content);
		negtive = (Button) dilogView.findViewById(R.id.bt_negtive);
		positive = (Button) dilogView.findViewById(R.id.bt_positive);
		etInput = (EditText) dilogView.findViewById(R.id.et_input);
		divide = (TextView) dilogView.findViewById(R.id.divide);
		dialog_title_image = (ImageView) dilogView.findViewById(R.id.dialog_title_image);
		tv_content_text= (TextView) dilogView.findViewById(R.id.tv_content_text);
	}
	
	/**
	 * The parameters mean the same as in DialogHelper.showDialog: -1 hides the image, empty
	 * strings hide the matching text or button and the divider, and null listeners just dismiss.
	 * Visibility changes persist on the shared views across calls; only linear is set back to
	 * VISIBLE each time.
	 */
	public void showDialog( int imageID, String textTitle,
			String textContent, String textPositive, String textNegtive,
			boolean bCancel, boolean bTouchOutside, boolean bNeedEdit,
			final DialogHelper.NegtiveButtonClickListener negtiveButtonClickListener,
			final DialogHelper.PositiveButtonClickListener positiveButtonClickListener) {

		_dig.setCanceledOnTouchOutside(bTouchOutside);
		_dig.setCancelable(bCancel);

		linear.setVisibility(View.VISIBLE);

		if (TextUtils.isEmpty(textContent)) {
			tv_content_text.setVisibility(View.GONE);
		} else {
			tv_content_text.setText(textContent);
			// The value 17 is in scaled pixels, the unit that setTextSize(float) uses.
			tv_content_text.setTextSize(17);
		}

		if (imageID == -1) {
			dialog_title_image.setVisibility(View.GONE);
		} else {
			dialog_title_image.setImageResource(imageID);
		}

		content.setText(textTitle);
		// Color.rgb(255, 121, 0) gives an opaque orange.
		content.setTextColor(Color.rgb(255, 121, 0));

		if (!bNeedEdit) {
			etInput.setVisibility(View.GONE);
		}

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

		// Each call replaces the previous click listener, so only the listeners from the latest
		// showDialog fire.
		negtive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				_dig.dismiss();

				if (negtiveButtonClickListener != null) {

					negtiveButtonClickListener.negtiveButtonClicked();

				}

			}
		});

		positive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				_dig.dismiss();

				if (positiveButtonClickListener != null) {

					positiveButtonClickListener.positiveeButtonClicked(etInput.getText().toString());

				}
			}
		});

		_dig.setContentView(dilogView);
		_dig.show();

	}
	
	/**
	 * This behaves like DialogHelper.showListViewDialog: a new dialog each call, sized by with and
	 * height, one row per string. Only the listener type differs.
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

				// As in the helper, a null listener means a tap does not close the dialog.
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

	/**
	 * This is a separate type from DialogHelper.ListItemClickListener, so an implementation of one
	 * cannot be passed where the other is expected.
	 */
	public interface ListItemClickListener {
		public void itemPosition(AdapterView<?> parent, View view, int position,long id);
	}
}
