/*
 * Pages a caller-supplied list of views and turns taps on hobby buttons into a selection of at
 * most three hobbies. The adapter adds and removes the views themselves as pages. Each MyListener
 * is bound to one page and sends a tapped button to changeStatus. changeStatus flips that button's
 * entry in selected and swaps its background between image and imageSl. It then writes the chosen
 * hobby codes, comma-separated, into PersonHobbyActivity.strHobby, which is shared static state,
 * and keeps the selection count in PersonHobbyActivity.maxHobby.
 */
package com.easemob.chatuidemo.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.example.veltero.R;
import com.veltero.person.PersonHobbyActivity;
import com.veltero.utils.MyToast;

import java.util.HashMap;
import java.util.List;

public class TabNearbyTopPagerAdapter extends PagerAdapter {

	private Context context;
	/**
	 * Each page position indexes this list, both for paging and for a listener's button lookups.
	 */
	private List<View> viewList;
	/** 兴趣按钮状态 */
	boolean btn0 = false;
	boolean btn1 = false;
	boolean btn2 = false;
	boolean btn3 = false;
	boolean btn4 = false;
	boolean btn5 = false;
	boolean btn6 = false;
	boolean btn7 = false;
	boolean btn8 = false;
	boolean btn9 = false;
	boolean btn10 = false;
	boolean btn11 = false;
	boolean btn12 = false;
	boolean btn13 = false;
	boolean btn14 = false;
	boolean btn15 = false;
	boolean btn16 = false;
	boolean btn17 = false;
	boolean btn18 = false;
	boolean btn19 = false;
	boolean btn20 = false;
	boolean btn21 = false;
	boolean btn22 = false;
	boolean btn23 = false;
	boolean btn24 = false;
	boolean btn25 = false;
	
	/**
	 * image, imageSl, btnIds and hobbyCodes are parallel arrays of 26 entries; index i in each refers to
	 * the same hobby, so all four must change together.
	 */
	final int[] image = {R.drawable.badminton,R.drawable.baseball,R.drawable.basketball,R.drawable.billiardsball,R.drawable.bowlingball,R.drawable.chess,R.drawable.climbing,R.drawable.cs,R.drawable.cycle,R.drawable.dance,
			R.drawable.fishing,R.drawable.fitness,R.drawable.football,R.drawable.golfball,R.drawable.martial_arts,R.drawable.morning_run,R.drawable.night_run,R.drawable.rafting,R.drawable.riding,R.drawable.shooting,
			R.drawable.skating,R.drawable.swimming,R.drawable.table_tennis,R.drawable.taekwondo,R.drawable.tennis,R.drawable.yoga};
	/**
	 * Holds the highlighted background shown while a hobby is selected; image holds the normal one
	 * restored on deselect.
	 */
	final int[] imageSl = {R.drawable.badminton_sl,R.drawable.baseball_sl,R.drawable.basketball_sl,R.drawable.billiardsball_sl,R.drawable.bowlingball_sl,R.drawable.chess_sl,R.drawable.climbing_sl,R.drawable.cs_sl,R.drawable.cycle_sl,R.drawable.dance_sl,
			R.drawable.fishing_sl,R.drawable.fitness_sl,R.drawable.football_sl,R.drawable.golfball_sl,R.drawable.martial_arts_sl,R.drawable.morning_run_sl,R.drawable.night_run_sl,R.drawable.rafting_sl,R.drawable.riding_sl,R.drawable.shooting_sl,
			R.drawable.skating_sl,R.drawable.swimming_sl,R.drawable.table_tennis_sl,R.drawable.taekwondo_sl,R.drawable.tennis_sl,R.drawable.yoga_sl};
	/** 按钮ID */
	final int[] btnIds = { R.id.btn_badminton, R.id.btn_baseball, R.id.btn_basketball,
			R.id.btn_billiardsball, R.id.btn_bowlingball, R.id.btn_chess,
			R.id.btn_climbing, R.id.btn_cs, R.id.btn_cycle,R.id.btn_dance,
			R.id.btn_fishing,R.id.btn_fitness,R.id.btn_football,R.id.btn_golfball,R.id.btn_martial_arts,R.id.btn_morning_run,
			R.id.btn_night_run,R.id.btn_rafting,R.id.btn_riding,R.id.btn_shooting,R.id.btn_skating,R.id.btn_swimming,
			R.id.btn_table_tennis,R.id.btn_taekwondo,R.id.btn_tennis,R.id.btn_yoga};
	/** 初始化hashmap对象 */
	final HashMap<Integer, String> hashHabby = new HashMap<Integer, String>();
	/** 初始化按钮状态集合 */
	final boolean[] selected = { btn0, btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9, btn10, btn11, btn12, btn13, btn14, btn15, btn16, btn17, btn18, btn19
			, btn20, btn21, btn22, btn23, btn24, btn25};
	/** 兴趣爱好 */
	final String[] hobbyCodes = { "00101", "00102", "00103", "00104", "00105", "00106",
			"00107","00108","00109","00110","00111","00112","00113",
			"00114","00115","00116","00117","00118","00119","00120",
			"00121","00122","00123","00124","00125","00126"
			};
	/** 构造方法传递的数据 */
	public TabNearbyTopPagerAdapter(List<View> viewList,
			Context context) {
		this.viewList = viewList;
		this.context = context;
		/** 按钮ID与兴趣编码对应 */
		for (int i = 0; i < hobbyCodes.length; i++) {
			// The loop runs over hobbyCodes.length, so btnIds must have at least as many entries;
			// e.g. btn_basketball maps to "00103".
			hashHabby.put(btnIds[i], hobbyCodes[i]);
		}
	}

	@Override
	public int getCount() {
		return viewList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Each page object is its view, so identity comparison is enough.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view at this position; it is the same object instantiateItem returned.
		container.removeView(viewList.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(viewList.get(position));
		return viewList.get(position);
	}
	
	/**
	 * Holds one page position and resolves button ids inside that page's view, so a button is
	 * matched on its own page.
	 */
	private class MyListener implements View.OnClickListener{

		int mPosition;

		public MyListener(int position) {
			mPosition = position;
		}
		
		@Override
		public void onClick(View v) {
			// Checks the tapped view against the first seven buttons (indices 0 to 6) on this page
			// and toggles whichever matches.
			if (v == viewList.get(mPosition).findViewById(btnIds[0])) {
				changeStatus(0);
			}
			if (v == viewList.get(mPosition).findViewById(btnIds[1])) {
				changeStatus(1);
			}
			if (v == viewList.get(mPosition).findViewById(btnIds[2])) {
				changeStatus(2);
			}
			if (v == viewList.get(mPosition).findViewById(btnIds[3])) {
				changeStatus(3);
			}
			if (v == viewList.get(mPosition).findViewById(btnIds[4])) {
				changeStatus(4);
			}
			if (v == viewList.get(mPosition).findViewById(btnIds[5])) {
				changeStatus(5);
			}
			if (v == viewList.get(mPosition).findViewById(btnIds[6])) {
				changeStatus(6);
			}
		}
		
		/**
		 * Selecting is refused with a toast once maxHobby reaches 3; deselecting is always allowed
		 * and decrements the count. Either way the hobby string is rebuilt afterwards.
		 */
		private void changeStatus(int i) {
			/** 兴趣 */
			
				if (selected[i] == false) {
					// maxHobby is static on PersonHobbyActivity, so the limit of three counts
					// selections from every page together.
					if (PersonHobbyActivity.maxHobby < 3) {
						viewList.get(mPosition).findViewById(btnIds[i])
								.setBackgroundResource(imageSl[i]);
						selected[i] = true;
						PersonHobbyActivity.maxHobby++;
					} else {
						MyToast.showToast(context, "最多选择3项", Toast.LENGTH_SHORT);
					}
				} else {
					viewList.get(mPosition).findViewById(btnIds[i])
							.setBackgroundResource(image[i]);
					selected[i] = false;
					PersonHobbyActivity.maxHobby--;
				}
				/** 初始化兴趣爱好的值 */
				PersonHobbyActivity.strHobby = "";
				/** 获取兴趣爱好 */
				for (int j = 0; j < btnIds.length; j++) {
					if (selected[j]) {
						// The first code is added without a leading comma, so the string has no
						// separator at the start.
						if (PersonHobbyActivity.strHobby.equals("")) {
							PersonHobbyActivity.strHobby = PersonHobbyActivity.strHobby
									+ hashHabby.get(btnIds[j]);
						} else {
							PersonHobbyActivity.strHobby = PersonHobbyActivity.strHobby
									+ "," + hashHabby.get(btnIds[j]);
						}
					}

				}
			
		}
	}
}
