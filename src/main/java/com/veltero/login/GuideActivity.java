/*
 * Builds a swipeable intro with one page per GUIDE_TEXTS entry, each showing the logo and that
 * text, plus a row of dot indicators with one dot per page. Every page change calls showPage,
 * which highlights the current dot and relabels the single button. Pressing that button on any
 * page opens MainActivity and finishes the guide. The pages list, the dots array and GUIDE_TEXTS
 * share the same indexes, so adding a text adds both a page and a dot.
 */
package com.veltero.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.MainActivity;
import com.example.veltero.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用向导：版本升级后第一次打开时显示的几页介绍，最后进入主界面
 */
public class GuideActivity extends Activity implements View.OnClickListener {

	/** 每页的介绍文字 */
	private static final String[] GUIDE_TEXTS = new String[] {
			"找场馆\n健身、瑜伽、游泳、羽毛球……附近的场馆一目了然",
			"买卡刷卡\n在线购买场馆的卡，出示二维码即可刷卡入场",
			"交动友\n认识附近爱运动的朋友和教练，一起约运动" };

	private ViewPager viewPager;
	/**
	 * Every page view is created once in onCreate and kept here; the adapter hands these same
	 * instances to the pager instead of inflating on demand.
	 */
	private List<View> pages = new ArrayList<View>();
	private ImageView[] dots;
	private Button btnSkip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_guide);
		viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
		LinearLayout dotsLayout = (LinearLayout) findViewById(R.id.guide_dots);
		btnSkip = (Button) findViewById(R.id.btn_skip);
		btnSkip.setOnClickListener(this);

		// Sized from the texts, so there is exactly one dot for each page.
		dots = new ImageView[GUIDE_TEXTS.length];
		for (int i = 0; i < GUIDE_TEXTS.length; i++) {
			// Inflated with attachToRoot false so the page stays detached; the adapter adds it to
			// the pager only when that position is instantiated.
			View page = getLayoutInflater().inflate(R.layout.item_guide, viewPager, false);
			((ImageView) page.findViewById(R.id.iguide_img)).setImageResource(R.drawable.logo);
			((TextView) page.findViewById(R.id.iguide_text)).setText(GUIDE_TEXTS[i]);
			pages.add(page);

			// The dot is also inflated detached and then added to the row explicitly on the next
			// lines.
			View dotView = getLayoutInflater().inflate(R.layout.layout_dot, dotsLayout, false);
			dots[i] = (ImageView) dotView.findViewById(R.id.dot);
			dotsLayout.addView(dotView);
		}
		viewPager.setAdapter(new GuidePagerAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}
		});
		// The page listener fires only on a change, so the first page's dot and label have to be
		// set here by hand.
		showPage(0);
	}

	/**
	 * 标出当前页的圆点；最后一页的按钮改为进入
	 */
	private void showPage(int position) {
		for (int i = 0; i < dots.length; i++) {
			dots[i].setImageResource(i == position ? R.drawable.new_guide_round_selected : R.drawable.new_guide_round);
		}
		// With three texts, position 2 is the last page and shows 立即体验; positions 0 and 1 show 跳过.
		btnSkip.setText(position == GUIDE_TEXTS.length - 1 ? "立即体验" : "跳过");
	}

	@Override
	public void onClick(View v) {
		// The activity is registered as click listener only on btnSkip, and this check limits
		// navigation to that button.
		if (v == btnSkip) {
			// Skipping early and finishing on the last page take the same path; finish removes the
			// guide from the back stack.
			startActivity(new Intent(this, MainActivity.class));
			finish();
		}
	}

	private class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page view is returned as its own key, so an identity comparison is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The stored view is added to the container and also returned as the key. destroyItem
			// removes it from the container, but pages keeps it, so a later call for the same
			// position re-adds the same view.
			container.addView(pages.get(position));
			return pages.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
