package com.veltero.venuesInfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.MainActivity;
import com.example.veltero.R;

import backend.BackendTest;

@RunWith(RobolectricTestRunner.class)
public class VenueJobsTest extends BackendTest {

	private static String row(ListView list, int i, int id) {
		View v = list.getAdapter().getView(i, null, list);
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void browseVenues() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_conversation).performClick();
		waitFor(() -> main.findViewById(R.id.dateher_listview) != null
				&& ((ListView) main.findViewById(R.id.dateher_listview)).getAdapter().getCount() > 0);
		ListView list = main.findViewById(R.id.dateher_listview);
		System.out.println("COUNT " + list.getAdapter().getCount());
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			System.out.println(row(list, i, R.id.text_venues_name) + " " + row(list, i, R.id.text_distance) + " " + row(list, i, R.id.text_value_start) + " " + row(list, i, R.id.text_already_sale));
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent next = shadowOf(main).getNextStartedActivity();
		System.out.println("NEXT " + next);
	}

	@Test
	public void venuePage() {
		login("13800000001");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_conversation).performClick();
		waitFor(() -> main.findViewById(R.id.dateher_listview) != null
				&& ((ListView) main.findViewById(R.id.dateher_listview)).getAdapter().getCount() > 0);
		ListView list = main.findViewById(R.id.dateher_listview);
		list.performItemClick(null, 4, 4);
		Intent next = shadowOf(main).getNextStartedActivity();
		PerVenuesInfosActivity page = Robolectric.buildActivity(PerVenuesInfosActivity.class, next).setup().get();
		TextView follow = page.findViewById(R.id.rightoftitle);
		waitFor(() -> ((TextView) page.findViewById(R.id.pervenuesinfos_venuesplnumup)).getText().toString().startsWith("(") && follow.getText().toString().contains("取消"));
		waitFor(() -> ((ListView) page.findViewById(R.id.pervenuesinfos_venuescgjllistview)).getAdapter().getCount() == 2);
		android.view.ViewGroup services = page.findViewById(R.id.allservice);
		System.out.println("NAME " + ((TextView) page.findViewById(R.id.pervenuesinfos_venuesname)).getText() + " services " + services.getChildCount() + " follow " + follow.getText());
		for (int i = 0; i < services.getChildCount(); i++) System.out.println(((TextView) services.getChildAt(i)).getText());
		for (int id : new int[] {R.id.pervenuesinfos_venuespicnum, R.id.pervenuesinfos_venuescikavalue, R.id.pervenuesinfos_venuesyishoustr, R.id.pervenuesinfos_venuessite, R.id.pervenuesinfos_venuestel, R.id.pervenuesinfos_venuescgjjstr, R.id.pervenuesinfos_venuesplnumup})
			System.out.println(((TextView) page.findViewById(id)).getText());
		ListView coaches = page.findViewById(R.id.pervenuesinfos_venuescgjllistview);
		ListView comments = page.findViewById(R.id.pervenuesinfos_venuespllistview);
		System.out.println("coaches " + coaches.getAdapter().getCount() + " " + row(coaches, 0, R.id.tv_coachName) + " comments " + comments.getAdapter().getCount() + row(comments, 0, R.id.pervenuesinfospingLunAdapter_pinglun));
		page.findViewById(R.id.pervenuesinfos_venuescgjllistviewmore).performClick();
		waitFor(() -> page.findViewById(R.id.pervenuesinfos_venuescgjllistviewmore).getVisibility() == View.GONE);
		follow.performClick();
		waitFor(() -> follow.getText().toString().equals("收藏"));
		System.out.println(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		page.findViewById(R.id.pervenuesinfos_venuestel).performClick();
		System.out.println(org.robolectric.shadows.ShadowDialog.getLatestDialog());
		page.findViewById(R.id.pervenuesinfos_venuessite).performClick();
		System.out.println(shadowOf(page).getNextStartedActivity());
		page.findViewById(R.id.pervenuesinfos_venuespic).performClick();
		System.out.println(shadowOf(page).getNextStartedActivity());
		page.findViewById(R.id.pervenuesinfos_venuescgkc).performClick();
		System.out.println(shadowOf(page).getNextStartedActivity());
		coaches.performItemClick(null, 0, 0);
		System.out.println(shadowOf(page).getNextStartedActivity());
		page.findViewById(R.id.pervenuesinfos_venuesplxq).performClick();
		System.out.println(shadowOf(page).getNextStartedActivity());
		page.findViewById(R.id.pervenuesinfos_venueslijigoumai).performClick();
		System.out.println(shadowOf(page).getNextStartedActivity());
	}
}
