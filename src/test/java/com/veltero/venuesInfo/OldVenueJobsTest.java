package com.veltero.venuesInfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alipay.android.app.sdk.AliPay;
import com.easemob.chatuidemo.activity.MainActivity;
import com.example.veltero.R;
import com.veltero.nearby.NearbyFiltrateVenuesActivity;
import com.veltero.nearby.NearbyVenuesActivity;

import backend.BackendTest;

@RunWith(RobolectricTestRunner.class)
public class OldVenueJobsTest extends BackendTest {

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String row(ListView list, int i, int id) {
		View v = list.getAdapter().getView(i, null, list);
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	NearbyVenuesActivity venueList() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.linear_venue).performClick();
		NearbyVenuesActivity list = open(NearbyVenuesActivity.class, next(main));
		ListView lv = list.findViewById(R.id.lvNearbyVenues);
		waitFor(() -> lv.getAdapter().getCount() > 2);
		return list;
	}

	VenuesInfoActivity venue(int index) {
		NearbyVenuesActivity list = venueList();
		ListView lv = list.findViewById(R.id.lvNearbyVenues);
		lv.performItemClick(null, index + 1, 0);
		return open(VenuesInfoActivity.class, next(list));
	}

	@Test
	public void exploreList() {
		NearbyVenuesActivity list = venueList();
		ListView lv = list.findViewById(R.id.lvNearbyVenues);
		System.out.println("COUNT " + lv.getAdapter().getCount() + " headers " + lv.getHeaderViewsCount() + " footers " + lv.getFooterViewsCount());
		for (int i = 1; i < lv.getAdapter().getCount() - 1; i++)
			System.out.println(row(lv, i, R.id.text_venues_name) + " " + row(lv, i, R.id.text_distance));
		list.findViewById(R.id.imageTitleRight).performClick();
		Intent f = next(list);
		NearbyFiltrateVenuesActivity filter = open(NearbyFiltrateVenuesActivity.class, f);
		ExpandableListView elv = filter.findViewById(R.id.exlv_course_choice);
		waitFor(() -> elv.getExpandableListAdapter() != null);
		elv.expandGroup(1);
		int flat = elv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0));
		elv.performItemClick(null, flat, 0);
		filter.findViewById(R.id.btn_titleRight).performClick();
		System.out.println("RESULT " + shadowOf(filter).getResultCode() + " " + shadowOf(filter).getResultIntent().getStringExtra("filtrate"));
		shadowOf(list).receiveResult(f, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
		waitFor(() -> lv.getAdapter().getCount() > 2);
		for (int i = 1; i < lv.getAdapter().getCount() - 1; i++)
			System.out.println("F " + row(lv, i, R.id.text_venues_name) + " " + row(lv, i, R.id.text_distance));
	}

	@Test
	public void exploreVenue() {
		login("13800000001");
		VenuesInfoActivity v = venue(2);
		System.out.println("VENUE " + text(v, R.id.textTitle) + " " + text(v, R.id.textPhone) + " " + text(v, R.id.text_addr));
		waitFor(() -> text(v, R.id.text_attention).length() > 0);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		System.out.println("ATT " + text(v, R.id.text_attention));
		v.findViewById(R.id.linearAttentionVenues).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		System.out.println("ATT2 " + text(v, R.id.text_attention) + " " + ShadowToast.getTextOfLatestToast());
		for (int id : new int[] { R.id.linearVenuesIntroduce, R.id.linearECard, R.id.linearCoach, R.id.linearActivity, R.id.linearShare, R.id.linearGroup, R.id.linearCourse }) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
			v.findViewById(id).performClick();
			Intent i = next(v);
			System.out.println("OPEN " + i + " " + (i == null ? "" : i.getExtras()));
		}
	}

	@Test
	public void exploreSale() throws Exception {
		login("13800000001");
		VenuesInfoActivity v = venue(0);
		v.findViewById(R.id.linearECard).performClick();
		VenuesSaleTabActivity tabs = open(VenuesSaleTabActivity.class, next(v));
		TabHost host = tabs.findViewById(android.R.id.tabhost);
		ShadowTabHost sh = Shadow.extract(host);
		Intent ecard = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(sh.getSpecByTag("tab1"))).getContentAsIntent();
		Intent exp = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(sh.getSpecByTag("tab2"))).getContentAsIntent();
		VenueCardBuyActivity cards = open(VenueCardBuyActivity.class, ecard);
		ListView lv = cards.findViewById(R.id.lv_venue_card);
		waitFor(() -> lv.getAdapter().getCount() > 0);
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			System.out.println("CARD " + row(lv, i, R.id.text_card_name) + " " + row(lv, i, R.id.text_sale_price));
		View r = lv.getAdapter().getView(0, null, lv);
		r.findViewById(R.id.linear_buy_immediately).performClick();
		VenuesBuyNowActivity buy = open(VenuesBuyNowActivity.class, next(cards));
		System.out.println("BUY " + text(buy, R.id.text_good_name) + " " + text(buy, R.id.text_sale_price));
		buy.findViewById(R.id.add).performClick();
		buy.findViewById(R.id.text_join_shopping_truck).performClick();
		System.out.println("BADGE " + text(buy, R.id.unread_msg_number) + " " + ShadowToast.getTextOfLatestToast());
		AliPay.setPaidForTest(true);
		try {
			buy.findViewById(R.id.text_buy_now).performClick();
			Thread.sleep(3000);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
			Thread.sleep(1000);
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("AFTERPAY toast " + ShadowToast.getTextOfLatestToast() + " cart " + com.veltero.utils.MyShoppingData.getInstance().getOrderItems().size());
		} finally {
			AliPay.setPaidForTest(false);
		}
		VenuesExperienceActivity ex = open(VenuesExperienceActivity.class, exp);
		ListView lv2 = ex.findViewById(R.id.lv_venue_card);
		waitFor(() -> lv2.getAdapter().getCount() > 0);
		View r2 = lv2.getAdapter().getView(0, null, lv2);
		r2.findViewById(R.id.linear_get_free).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > 1 && ShadowToast.getTextOfLatestToast().contains("领"));
		System.out.println("FREE " + ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void exploreSub() throws Exception {
		login("13800000001");
		VenuesInfoActivity v = venue(0);
		v.findViewById(R.id.linearCoach).performClick();
		VenuesCoachActivity c = open(VenuesCoachActivity.class, next(v));
		ListView clv = c.findViewById(R.id.lvNearPeople);
		waitFor(() -> clv.getAdapter().getCount() > 2);
		System.out.println("COACH " + row(clv, 1, R.id.textLvName));
		clv.performItemClick(null, 1, 0);
		System.out.println("COACHNEXT " + next(c));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		v.findViewById(R.id.linearActivity).performClick();
		VenuesActivityActivity a = open(VenuesActivityActivity.class, next(v));
		ListView alv = a.findViewById(R.id.lvVenuesActivity);
		waitFor(() -> alv.getAdapter().getCount() > 2);
		System.out.println("ACT " + alv.getAdapter().getCount() + " " + row(alv, 1, R.id.textLvName));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		v.findViewById(R.id.linearShare).performClick();
		VenuesShareActivity s = open(VenuesShareActivity.class, next(v));
		ListView slv = s.findViewById(R.id.lv_share);
		waitFor(() -> slv.getAdapter().getCount() > 2);
		System.out.println("SHARE " + slv.getAdapter().getCount());
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		v.findViewById(R.id.linearCourse).performClick();
		VenuesCourseAddrActivity ca = open(VenuesCourseAddrActivity.class, next(v));
		ListView calv = ca.findViewById(R.id.lv_course_addr);
		waitFor(() -> calv.getAdapter().getCount() > 0);
		calv.performItemClick(null, 1, 0);
		Intent ci = next(ca);
		System.out.println("COURSE " + ci.getExtras());
		VenuesCourseActivity course = open(VenuesCourseActivity.class, ci);
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("COURSETOAST " + ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void exploreGroup() throws Exception {
		login("13800000001");
		VenuesInfoActivity v = venue(0);
		v.findViewById(R.id.linearGroup).performClick();
		VenuesGroupActivity g = open(VenuesGroupActivity.class, next(v));
		ListView glv = g.findViewById(R.id.lv_venues_group);
		waitFor(() -> glv.getAdapter().getCount() > 2);
		System.out.println("GROUP " + row(glv, 1, R.id.textLvName) + " " + row(glv, 1, R.id.text_count));
		glv.performItemClick(null, 1, 0);
		VenuesGroupInfoActivity gi = open(VenuesGroupInfoActivity.class, next(g));
		waitFor(() -> text(gi, R.id.text_activityInfo_join1).length() > 0);
		System.out.println("GI " + text(gi, R.id.text_Name) + " " + text(gi, R.id.btn_join_group) + " " + text(gi, R.id.text_ActivityPeopleNum));
		gi.findViewById(R.id.btn_join_group).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_positive).performClick();
		waitFor(() -> gi.isFinishing());
		System.out.println("LEFT " + ShadowToast.getTextOfLatestToast() + " " + get("/User/GetBusinessGroupMember?groupId=1429000000001"));
	}
}
