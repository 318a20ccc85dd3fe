/*
 * Pages a fixed list of views holding 26 hobby buttons across three pages, and lets the user pick
 * at most three hobbies. Each page's buttons get a click listener when the page is instantiated. A
 * click toggles that hobby's entry in selected and swaps its background. Each click also writes
 * two static fields on NearbyFilterPeopleActivity: the maxHobby counter that enforces the limit,
 * and strHobby, the comma-joined codes of the chosen hobbies. Those fields are shared across
 * adapter instances.
 */
package com.veltero.nearby;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.example.veltero.R;
import com.veltero.utils.MyToast;

import java.util.HashMap;
import java.util.List;

public class MyPagerAdapter extends PagerAdapter {
	private List<View> viewList;
	private Context context;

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
	 * image, imageSl, btnIds, selected and hobbyCodes are parallel arrays. Index i refers to the same hobby
	 * in each, so all five must keep length 26 and the same order.
	 */
	final int image[] = { R.drawable.badminton, R.drawable.baseball,
			R.drawable.basketball, R.drawable.billiardsball,
			R.drawable.bowlingball, R.drawable.chess, R.drawable.climbing,
			R.drawable.cs, R.drawable.cycle, R.drawable.dance,
			R.drawable.fishing, R.drawable.fitness, R.drawable.football,
			R.drawable.golfball, R.drawable.martial_arts,
			R.drawable.morning_run, R.drawable.night_run, R.drawable.rafting,
			R.drawable.riding, R.drawable.shooting, R.drawable.skating,
			R.drawable.swimming, R.drawable.table_tennis, R.drawable.taekwondo,
			R.drawable.tennis, R.drawable.yoga };
	final int imageSl[] = { R.drawable.badminton_sl, R.drawable.baseball_sl,
			R.drawable.basketball_sl, R.drawable.billiardsball_sl,
			R.drawable.bowlingball_sl, R.drawable.chess_sl,
			R.drawable.climbing_sl, R.drawable.cs_sl, R.drawable.cycle_sl,
			R.drawable.dance_sl, R.drawable.fishing_sl, R.drawable.fitness_sl,
			R.drawable.football_sl, R.drawable.golfball_sl,
			R.drawable.martial_arts_sl, R.drawable.morning_run_sl,
			R.drawable.night_run_sl, R.drawable.rafting_sl,
			R.drawable.riding_sl, R.drawable.shooting_sl,
			R.drawable.skating_sl, R.drawable.swimming_sl,
			R.drawable.table_tennis_sl, R.drawable.taekwondo_sl,
			R.drawable.tennis_sl, R.drawable.yoga_sl };
	final int btnIds[] = { R.id.btn_badminton, R.id.btn_baseball,
			R.id.btn_basketball, R.id.btn_billiardsball, R.id.btn_bowlingball,
			R.id.btn_chess, R.id.btn_climbing, R.id.btn_cs, R.id.btn_cycle,
			R.id.btn_dance, R.id.btn_fishing, R.id.btn_fitness,
			R.id.btn_football, R.id.btn_golfball, R.id.btn_martial_arts,
			R.id.btn_morning_run, R.id.btn_night_run, R.id.btn_rafting,
			R.id.btn_riding, R.id.btn_shooting, R.id.btn_skating,
			R.id.btn_swimming, R.id.btn_table_tennis, R.id.btn_taekwondo,
			R.id.btn_tennis, R.id.btn_yoga };
	/**
	 * Keyed by button view id, so the codes for selected hobbies can be looked up while strHobby
	 * is rebuilt. It is filled once in the constructor.
	 */
	final HashMap<Integer, String> hashHabby = new HashMap<Integer, String>();

	/**
	 * The btn fields are copied into this array by value. Selection state lives only in this array, and
	 * the btn fields never change.
	 */
	final boolean[] selected = { btn0, btn1, btn2, btn3, btn4, btn5, btn6, btn7,
			btn8, btn9, btn10, btn11, btn12, btn13, btn14, btn15, btn16, btn17,
			btn18, btn19, btn20, btn21, btn22, btn23, btn24, btn25 };

	/**
	 * Joined in index order, not click order, whenever strHobby is rebuilt.
	 */
	final String[] hobbyCodes = { "00101", "00102", "00103", "00104", "00105",
			"00106", "00107", "00108", "00109", "00110", "00111", "00112",
			"00113", "00114", "00115", "00116", "00117", "00118", "00119",
			"00120", "00121", "00122", "00123", "00124", "00125", "00126" };

	public MyPagerAdapter(List<View> viewList, Context context) {
		this.viewList = viewList;
		this.context = context;
		// Maps each button id to its hobby code, e.g. btnIds[0] to "00101". This relies on btnIds
		// being at least as long as hobbyCodes.
		for (int i = 0; i < hobbyCodes.length; i++) {
			hashHabby.put(btnIds[i], hobbyCodes[i]);

		}
	}

	@Override
	public int getCount() {
		// Only positions 0 to 2 get button listeners in instantiateItem, so any extra views in the
		// list would show but not respond.
		return viewList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself as its key, so comparing by identity is
		// enough.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view is only detached. It stays in viewList, so the same object, with its listeners
		// and backgrounds, is added again when the page returns.
		container.removeView(viewList.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		container.addView(viewList.get(position));

		// One listener is shared by all buttons on this page. It keeps the position so it can look
		// its buttons up in this page's view.
		MyListener myListener = new MyListener(position);

		if (position == 0) {
			// Page 0 must contain btnIds 0 to 11. A missing id makes findViewById return null, and
			// setOnClickListener then throws NullPointerException.
			for (int i = 0; i < 12; i++) {
				Button btn = (Button) viewList.get(position).findViewById(
						btnIds[i]);
				btn.setOnClickListener(myListener);

			}
		}
		if (position == 1) {
			// Page 1 holds indexes 12 to 23.
			for (int i = 12; i < 24; i++) {
				Button btn = (Button) viewList.get(position).findViewById(
						btnIds[i]);
				btn.setOnClickListener(myListener);

			}
		}
		if (position == 2) {
			// Page 2 holds only the last two hobbies, indexes 24 and 25.
			for (int i = 24; i < 26; i++) {
				Button btn = (Button) viewList.get(position).findViewById(
						btnIds[i]);
				btn.setOnClickListener(myListener);

			}
		}

		return viewList.get(position);
	}

	private class MyListener implements OnClickListener {
		int mPosition;

		public MyListener(int position) {
			mPosition = position;
		}

		/**
		 * Checks the clicked view against each of the 26 ids looked up inside this page. Ids that
		 * belong to other pages return null and never match, so only the tapped button's index
		 * reaches changeStatus.
		 */
		@Override
		public void onClick(View v) {

			// 0
			if (v == viewList.get(mPosition).findViewById(btnIds[0])) {
				changeStatus(0);
			}

			// 1
			if (v == viewList.get(mPosition).findViewById(btnIds[1])) {
				changeStatus(1);

			}
			// 2
			if (v == viewList.get(mPosition).findViewById(btnIds[2])) {
				changeStatus(2);

			}
			// 3
			if (v == viewList.get(mPosition).findViewById(btnIds[3])) {
				changeStatus(3);

			}
			// 4
			if (v == viewList.get(mPosition).findViewById(btnIds[4])) {
				changeStatus(4);

			}
			// 5
			if (v == viewList.get(mPosition).findViewById(btnIds[5])) {
				changeStatus(5);

			}
			// 6
			if (v == viewList.get(mPosition).findViewById(btnIds[6])) {
				changeStatus(6);

			}
			// 7
			if (v == viewList.get(mPosition).findViewById(btnIds[7])) {
				changeStatus(7);

			}

			// 8
			if (v == viewList.get(mPosition).findViewById(btnIds[8])) {
				changeStatus(8);

			}
			// 9
			if (v == viewList.get(mPosition).findViewById(btnIds[9])) {
				changeStatus(9);

			}
			// 10
			if (v == viewList.get(mPosition).findViewById(btnIds[10])) {
				changeStatus(10);

			}

			// 11
			if (v == viewList.get(mPosition).findViewById(btnIds[11])) {
				changeStatus(11);

			}
			// 12
			if (v == viewList.get(mPosition).findViewById(btnIds[12])) {
				changeStatus(12);

			}

			// 13
			if (v == viewList.get(mPosition).findViewById(btnIds[13])) {
				changeStatus(13);

			}

			// 14
			if (v == viewList.get(mPosition).findViewById(btnIds[14])) {
				changeStatus(14);

			}
			// 15
			if (v == viewList.get(mPosition).findViewById(btnIds[15])) {
				changeStatus(15);

			}

			// 16
			if (v == viewList.get(mPosition).findViewById(btnIds[16])) {
				changeStatus(16);

			}
			// 17
			if (v == viewList.get(mPosition).findViewById(btnIds[17])) {
				changeStatus(17);

			}
			// 18
			if (v == viewList.get(mPosition).findViewById(btnIds[18])) {
				changeStatus(18);

			}
			// 19
			if (v == viewList.get(mPosition).findViewById(btnIds[19])) {
				changeStatus(19);

			}

			// 20
			if (v == viewList.get(mPosition).findViewById(btnIds[20])) {
				changeStatus(20);

			}
			// 21
			if (v == viewList.get(mPosition).findViewById(btnIds[21])) {
				changeStatus(21);

			}
			// 22
			if (v == viewList.get(mPosition).findViewById(btnIds[22])) {
				changeStatus(22);

			}
			// 23
			if (v == viewList.get(mPosition).findViewById(btnIds[23])) {
				changeStatus(23);

			}

			// 24
			if (v == viewList.get(mPosition).findViewById(btnIds[24])) {
				changeStatus(24);

			}
			// 25
			if (v == viewList.get(mPosition).findViewById(btnIds[25])) {
				changeStatus(25);

			}

		}

		/**
		 * Selecting is allowed only while fewer than three hobbies are chosen, while deselecting
		 * always succeeds. For example, with maxHobby at 3, tapping a fourth hobby just shows the
		 * toast, and tapping a chosen one drops the count to 2.
		 */
		private void changeStatus(int i) {
			if (!selected[i]) {
				if (NearbyFilterPeopleActivity.maxHobby < 3) {
					viewList.get(mPosition).findViewById(btnIds[i])
							.setBackgroundResource(imageSl[i]);
					selected[i] = true;
					// maxHobby is a shared static counter; it must rise and fall in step with selected,
					// or the limit of 3 drifts.
					NearbyFilterPeopleActivity.maxHobby++;

				}else{
					// When the limit is reached, the state is left as it was.
					MyToast.showToast(context, "最多选择3项", Toast.LENGTH_SHORT); 
				}
			} else {
				// Deselecting restores the normal drawable for the same index.
				viewList.get(mPosition).findViewById(btnIds[i])
						.setBackgroundResource(image[i]);
				selected[i] = false;
				NearbyFilterPeopleActivity.maxHobby--;
			}
			// 重新拼接已选中的爱好编码
			NearbyFilterPeopleActivity.strHobby = "";
			// The loop reads selected and hashHabby at every index up to this length, so those
			// arrays must be at least as long as btnIds.
			final int len = btnIds.length;
			for (int j = 0; j < len; j++) {
				if (selected[j]) {
					// The first code is added without a comma, and each later one is prefixed with
					// one.
					if (NearbyFilterPeopleActivity.strHobby.equals("")) {
						NearbyFilterPeopleActivity.strHobby = NearbyFilterPeopleActivity.strHobby
								+ hashHabby.get(btnIds[j]);
					} else {
						NearbyFilterPeopleActivity.strHobby = NearbyFilterPeopleActivity.strHobby
								+ "," + hashHabby.get(btnIds[j]);
					}

				}
			}

		}

	}

}
