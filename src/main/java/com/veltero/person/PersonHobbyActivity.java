/*
 * Lets the user pick up to three hobbies from three pages of buttons and returns the chosen codes
 * to the caller. onCreate resets the shared static selection and builds the pages and adapter. It
 * then preselects hobbies named in the incoming "hobby" extra and adds one indicator dot per page
 * that follows page changes. The adapter and selectHobby share the count and the code string
 * through the static fields. The confirm button sends the code string back with result code 1.
 */
package com.veltero.person;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.veltero.R;
import com.veltero.constant.HobbyConstant;
import com.veltero.utils.HideKeyboardActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择兴趣爱好(最多3项)
 * 三页爱好按钮由MyPersonPagerAdapter处理点击, 它把已选个数记在maxHobby,
 * 已选编号按按钮顺序逗号分隔记在strHobby(如"00101,00126");
 * 点确定把strHobby作为"hobby"返回
 */
public class PersonHobbyActivity extends HideKeyboardActivity implements View.OnClickListener {

	//已选择的个数和编号
	public static int maxHobby = 0;
	public static String strHobby = "";

	private TextView textTitle;
	private ViewPager mViewPager;
	private ViewGroup group;		//页面指示点
	private ImageView[] imageViews;
	private Button btnSure;
	private List<View> viewList;
	private MyPersonPagerAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_hobby_activity);
		// 静态变量会保留上次的选择, 每次进入都从未选开始
		maxHobby = 0;
		strHobby = "";
		textTitle = (TextView) findViewById(R.id.textTitle);
		textTitle.setText("兴趣爱好");
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		group = (ViewGroup) findViewById(R.id.viewGroup);
		btnSure = (Button) findViewById(R.id.btn_sure);
		btnSure.setOnClickListener(this);

		LayoutInflater mInflater = LayoutInflater.from(this);
		viewList = new ArrayList<View>();
		viewList.add(mInflater.inflate(R.layout.near_viewpager1_activity, null));
		viewList.add(mInflater.inflate(R.layout.near_viewpager2_activity, null));
		viewList.add(mInflater.inflate(R.layout.near_viewpager3_activity, null));
		// The adapter must exist before selectHobby runs, because selection reads its selected,
		// hobbyCodes, btnIds and imageSl arrays.
		adapter = new MyPersonPagerAdapter(viewList, this);

		// 调用者传来当前的爱好名称, 先选中它们
		selectHobby(getIntent().getStringExtra("hobby"));

		// One dot is added per page, and the first starts focused to match setCurrentItem(0)
		// below.
		imageViews = new ImageView[viewList.size()];
		for (int i = 0; i < viewList.size(); i++) {
			LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Each dot gets 10 px on the left, which spaces the dots apart, and 10 px at the
			// bottom.
			margin.setMargins(10, 0, 0, 10);
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(25, 25));
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
			group.addView(imageViews[i], margin);
		}

		mViewPager.setAdapter(adapter);
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Exactly the dot at the selected position is focused and all others are reset, so
				// swiping in either direction keeps a single highlighted dot.
				for (int i = 0; i < imageViews.length; i++) {
					imageViews[i].setBackgroundResource(i == position ? R.drawable.page_indicator_focused
							: R.drawable.page_indicator_unfocused);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * 按名称(空白分隔, 如"羽毛球\t瑜伽")选中爱好按钮, 最多3项
	 */
	private void selectHobby(String hobby) {
		// A missing or blank extra leaves everything unselected, with maxHobby 0 and strHobby
		// empty.
		if (hobby == null || "".equals(hobby.trim())) {
			return;
		}
		// Names are split on any run of whitespace, so tabs, spaces or several in a row all
		// separate names.
		for (String name : hobby.trim().split("\\s+")) {
			for (int i = 0; i < adapter.hobbyCodes.length; i++) {
				// A button is marked only if it is not already selected and fewer than three are
				// chosen. So a repeated name does not count twice, and any matches past the third
				// are ignored. The marked button shows its selected image from imageSl.
				if (!adapter.selected[i] && maxHobby < 3
						&& name.equals(HobbyConstant.getHobbyName(Integer.valueOf(adapter.hobbyCodes[i])))) {
					adapter.selected[i] = true;
					maxHobby++;
					// 第1页是0-11号按钮, 第2页12-23, 第3页24-25
					viewList.get(i / 12).findViewById(adapter.btnIds[i])
							.setBackgroundResource(adapter.imageSl[i]);
				}
			}
		}
		// 与适配器一样按按钮顺序拼编号
		for (int i = 0; i < adapter.hobbyCodes.length; i++) {
			// Codes join in button order, not in the order the names arrived. With buttons 5 and 2
			// chosen, the string is code 2, a comma, then code 5. Because strHobby was cleared in
			// onCreate, it holds only this selection.
			if (adapter.selected[i]) {
				strHobby += strHobby.equals("") ? adapter.hobbyCodes[i] : "," + adapter.hobbyCodes[i];
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only the confirm button is handled here.
		if (v == btnSure) {
			Intent intent = new Intent();
			intent.putExtra("hobby", strHobby);
			// Result code 1 carries the comma-separated codes under "hobby". An empty string means
			// nothing was chosen.
			setResult(1, intent);
			finish();
		}
	}
}
