/*
 * Shows pages of hobby buttons, lets the user pick at most three of them, and keeps the picks in
 * fields on PersonHobbyActivity. Each page view comes from the caller's list. instantiateItem
 * attaches one MyListener per page to that page's buttons. A click flips the button's entry in
 * selected, swaps its background between the image and imageSl drawables, and moves the static
 * maxHobby count. After every click, strHobby is rebuilt as the comma-joined hobby codes of all
 * selected buttons, in btnIds order. Index i means the same hobby in btnIds, image, imageSl,
 * hobbyCodes and selected.
 */
package com.veltero.person;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.example.veltero.R;
import com.veltero.utils.MyToast;

import java.util.HashMap;
import java.util.List;

public class MyPersonPagerAdapter extends PagerAdapter {

	/**
	 * One view per pager position, so position i in every callback is viewList.get(i).
	 */
	private List<View> viewList;
	private Context context;

	public MyPersonPagerAdapter(List<View> viewList, Context context) {
		super();
		this.viewList = viewList;
		this.context = context;
		// Runs after the field initializers, so hobbyCodes and btnIds are already filled; each button id
		// maps to the code at the same index, and hobbyCodes must be at least as long as btnIds.
		for (int i = 0; i < hobbyCodes.length; i++) {
			hashHabby.put(btnIds[i], hobbyCodes[i]);
		}
	}

	@Override
	public int getCount() {
		// The page count comes straight from the list, while instantiateItem only wires buttons
		// for positions 0, 1 and 2.
		return viewList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself as its key, so identity is the right test.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view is only detached from the container and stays in viewList, so the same object,
		// with its current backgrounds, is added again when the page comes back.
		container.removeView(viewList.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(viewList.get(position));
		
		// One listener serves every button on this page; onClick tells the buttons apart by
		// comparing view identity.
		MyListener myListener = new MyListener(position);
		
		// The pages split btnIds by index: page 0 holds 0 to 11, page 1 holds 12 to 23, and page 2
		// holds 24 and 25. Each page layout must contain exactly those ids, or findViewById
		// returns null and setOnClickListener throws.
		if (position == 0) {
			for (int i = 0; i < 12; i++) {
				Button btn = (Button) viewList.get(position).findViewById(btnIds[i]);
				btn.setOnClickListener(myListener);
			}
		}

		if (position == 1) {
			for (int i = 12; i < 24; i++) {

				Button btn = (Button) viewList.get(position).findViewById(btnIds[i]);
				btn.setOnClickListener(myListener);
			}
		}
		if (position == 2) {
			for (int i = 24; i < 26; i++) {

				Button btn = (Button) viewList.get(position).findViewById(btnIds[i]);
				btn.setOnClickListener(myListener);
			}
		}
		
		
		// The same view that was added is the key that isViewFromObject compares against.
		return viewList.get(position);
	}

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
	 * Normal backgrounds, indexed like btnIds; changeStatus restores image[i] when hobby i is
	 * deselected.
	 */
	final int[] image = new int[] { R.drawable.badminton, R.drawable.baseball, R.drawable.basketball,
			R.drawable.billiardsball, R.drawable.bowlingball, R.drawable.chess, R.drawable.climbing, R.drawable.cs,
			R.drawable.cycle, R.drawable.dance, R.drawable.fishing, R.drawable.fitness, R.drawable.football,
			R.drawable.golfball, R.drawable.martial_arts, R.drawable.morning_run, R.drawable.night_run, R.drawable.rafting,
			R.drawable.riding, R.drawable.shooting, R.drawable.skating, R.drawable.swimming, R.drawable.table_tennis,
			R.drawable.taekwondo, R.drawable.tennis, R.drawable.yoga };

	/**
	 * Selected-state backgrounds, in the same order as image.
	 */
	final int[] imageSl = new int[] { R.drawable.badminton_sl, R.drawable.baseball_sl, R.drawable.basketball_sl,
			R.drawable.billiardsball_sl, R.drawable.bowlingball_sl, R.drawable.chess_sl, R.drawable.climbing_sl,
			R.drawable.cs_sl, R.drawable.cycle_sl, R.drawable.dance_sl, R.drawable.fishing_sl, R.drawable.fitness_sl,
			R.drawable.football_sl, R.drawable.golfball_sl, R.drawable.martial_arts_sl, R.drawable.morning_run_sl,
			R.drawable.night_run_sl, R.drawable.rafting_sl, R.drawable.riding_sl, R.drawable.shooting_sl,
			R.drawable.skating_sl, R.drawable.swimming_sl, R.drawable.table_tennis_sl, R.drawable.taekwondo_sl,
			R.drawable.tennis_sl, R.drawable.yoga_sl };

	final int[] btnIds = new int[] { R.id.btn_badminton, R.id.btn_baseball, R.id.btn_basketball, R.id.btn_billiardsball,
			R.id.btn_bowlingball, R.id.btn_chess, R.id.btn_climbing, R.id.btn_cs, R.id.btn_cycle, R.id.btn_dance,
			R.id.btn_fishing, R.id.btn_fitness, R.id.btn_football, R.id.btn_golfball, R.id.btn_martial_arts,
			R.id.btn_morning_run, R.id.btn_night_run, R.id.btn_rafting, R.id.btn_riding, R.id.btn_shooting,
			R.id.btn_skating, R.id.btn_swimming, R.id.btn_table_tennis, R.id.btn_taekwondo, R.id.btn_tennis,
			R.id.btn_yoga };

	/**
	 * Maps a button id to its hobby code, filled in the constructor, so btnIds[3] maps to "00104".
	 */
	final HashMap<Integer, String> hashHabby = new HashMap<Integer, String>();
	/**
	 * Copies the current false values of btn0..btn25; later writes to selected never touch those
	 * fields, so selected alone holds each button's selected state, indexed like btnIds.
	 */
	final boolean[] selected = new boolean[] { btn0, btn1, btn2, btn3, btn4, btn5, btn6, btn7,
			btn8, btn9, btn10, btn11, btn12, btn13, btn14, btn15, btn16, btn17,
			btn18, btn19, btn20, btn21, btn22, btn23, btn24, btn25 };
	/**
	 * Hobby codes placed in strHobby, indexed like btnIds.
	 */
	final String[] hobbyCodes = { "00101", "00102", "00103", "00104", "00105", "00106", "00107", "00108", "00109", "00110",
			"00111", "00112", "00113", "00114", "00115", "00116", "00117", "00118", "00119", "00120", "00121", "00122",
			"00123", "00124", "00125", "00126" };

	/**
	 * Click handler bound to one page; mPosition picks the page view that button lookups search
	 * in.
	 */
	private class MyListener implements View.OnClickListener {
		int mPosition;
		public MyListener(int position) {
			mPosition = position;
		}
		@Override
		public void onClick(View v) {
			// findViewById only searches this page, so ids that live on other pages match nothing
			// here and only the clicked button's index reaches changeStatus.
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
			if (v == viewList.get(mPosition).findViewById(btnIds[7])) {
				changeStatus(7);
			}
			if (v == viewList.get(mPosition).findViewById(btnIds[8])) {
				changeStatus(8);
			}
			if (v == viewList.get(mPosition).findViewById(btnIds[9])) {
				changeStatus(9);
			}
			if (v == viewList.get(mPosition).findViewById(btnIds[10])) {
				changeStatus(10);
			}
			if (v == viewList.get(mPosition).findViewById(btnIds[11])) {
				changeStatus(11);
			}
			if (v == viewList.get(mPosition).findViewById(btnIds[12])) {
				changeStatus(12);
			}
			if (v == viewList.get(mPosition).findViewById(btnIds[13])) {
				changeStatus(13);
			}
			if (v == viewList.get(mPosition).findViewById(btnIds[14])) {
				changeStatus(14);
			}
			if (v == viewList.get(mPosition).findViewById(btnIds[15])) {
				changeStatus(15);
			}
			if (v == viewList.get(mPosition).findViewById(btnIds[16])) {
				changeStatus(16);
			}
			if (v == viewList.get(mPosition).findViewById(btnIds[17])) {
				changeStatus(17);
			}
			if (v == viewList.get(mPosition).findViewById(btnIds[18])) {
				changeStatus(18);
			}
			if (v == viewList.get(mPosition).findViewById(btnIds[19])) {
				changeStatus(19);
			}
			if (v == viewList.get(mPosition).findViewById(btnIds[20])) {
				changeStatus(20);
			}
			if (v == viewList.get(mPosition).findViewById(btnIds[21])) {
				changeStatus(21);
			}
			if (v == viewList.get(mPosition).findViewById(btnIds[22])) {
				changeStatus(22);
			}
			if (v == viewList.get(mPosition).findViewById(btnIds[23])) {
				changeStatus(23);
			}
			if (v == viewList.get(mPosition).findViewById(btnIds[24])) {
				changeStatus(24);
			}
			if (v == viewList.get(mPosition).findViewById(btnIds[25])) {
				changeStatus(25);
			}
		}

		/**
		 * Toggles hobby i and then rebuilds the shared hobby string from the whole selected array.
		 */
		private void changeStatus(int i) {
			if (selected[i] == false) {
				// maxHobby is a static count shared with PersonHobbyActivity. A new pick is
				// accepted only while fewer than three are counted.
				if (PersonHobbyActivity.maxHobby < 3) {
					viewList.get(mPosition).findViewById(btnIds[i]).setBackgroundResource(imageSl[i]);
					selected[i] = true;
					PersonHobbyActivity.maxHobby++;
				} else {
					// On the fourth pick a toast warns that at most three can be chosen; nothing
					// changes, but the string below is still rebuilt.
					MyToast.showToast(context, "最多选择3项", Toast.LENGTH_SHORT);
				}
			} else {
				// Deselecting is never blocked: the background goes back to normal and the count
				// drops by one.
				viewList.get(mPosition).findViewById(btnIds[i]).setBackgroundResource(image[i]);
				selected[i] = false;
				PersonHobbyActivity.maxHobby--;
			}
			// Rebuilt from scratch so order follows btnIds, not click order. Selecting index 2 and
			// then index 0 gives "00101,00103".
			PersonHobbyActivity.strHobby = "";
			for (int j = 0; j < btnIds.length; j++) {
				if (selected[j]) {
					if (PersonHobbyActivity.strHobby.equals("")) {
						PersonHobbyActivity.strHobby += hashHabby.get(btnIds[j]);
					} else {
						PersonHobbyActivity.strHobby += "," + hashHabby.get(btnIds[j]);
					}
				}
			}
		}
	}

}
