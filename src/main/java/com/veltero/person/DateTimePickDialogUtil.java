/*
 * Builds and shows a date picker dialog seeded from a stored birthday text. Confirming writes the
 * chosen month and day to the profile's birthday label and to the logged-in user's info, then asks
 * the host screen to save. The picked year is shown in the picker but is not kept anywhere.
 */
package com.veltero.person;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;

import com.example.veltero.R;
import com.veltero.business.LoginInfoManage;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 选择生日的对话框，选好后显示在个人资料的生日上并保存
 */
public class DateTimePickDialogUtil {

	private Activity activity;
	private String initDateTime;		//初始日期，如"2014年5月20日"

	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	public AlertDialog dateTimePicKDialog() {
		View dateTimeLayout = activity.getLayoutInflater().inflate(R.layout.common_datetime, null);
		final DatePicker datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.datepicker);
		Calendar calendar = Calendar.getInstance();
		// The date comes from the first "digits年digits月digits日" match anywhere in the text. With
		// no match the picker opens on today's date. initDateTime must not be null, since the
		// matcher is built from it directly.
		Matcher m = Pattern.compile("(\\d+)年(\\d+)月(\\d+)日").matcher(initDateTime);
		if (m.find()) {
			// Calendar months are zero-based, so a stored month of 5 becomes 4 here.
			calendar.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(3)));
		}
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);

		AlertDialog dialog = new AlertDialog.Builder(activity)
				.setTitle("请选择出生日期:")
				.setView(dateTimeLayout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// The picker's month is zero-based too, so one is added back before
						// display and storage. A pick of month index 4, day 20 shows as "5-20".
						int month = datePicker.getMonth() + 1;
						int day = datePicker.getDayOfMonth();
						PersonInfoActivity.textBirthday.setText(month + "-" + day);// 生日月-日
						// When no user info is held, only the label changes.
						if (LoginInfoManage.getInstance().getUserInfo() != null) {
							LoginInfoManage.getInstance().getUserInfo().setBithMonth(month);
							LoginInfoManage.getInstance().getUserInfo().setBithDay(day);
						}
						// Saving runs only when the dialog was opened from the profile screen.
						// From any other activity the label and user info change, but nothing is
						// saved.
						if (activity instanceof PersonInfoActivity) {
							((PersonInfoActivity) activity).saveInfo();
						}
					}
				})
				.setNegativeButton("取消", null)
				.show();
		// show() has already been called, so the returned dialog is on screen and callers may keep
		// it to dismiss it.
		return dialog;
	}
}
