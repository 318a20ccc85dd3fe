/*
 * Draws a fixed column of 27 index letters and, while touched, maps the finger's y position to a
 * letter. It shows that letter in a floating header found in the parent view and scrolls the
 * attached ListView to the letter's first row. Scrolling goes through the adapter's
 * SectionIndexer, after unwrapping a HeaderViewListAdapter, so only letters the adapter reports as
 * sections move the list. Until setListView is called, touches update only the header.
 */
package com.easemob.chatuidemo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.example.veltero.R;

/**
 * 联系人列表右边的字母索引栏, 按住字母时在屏幕中间显示该字母并把列表滚动到这个字母的第一个联系人
 * 列表的适配器需实现SectionIndexer(ContactAdapter)
 *
 */
public class Sidebar extends View {

	private static final String[] SECTIONS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
			"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private Paint paint;
	private ListView mListView;
	private TextView header;		//屏幕中间显示当前字母

	public Sidebar(Context context) {
		super(context);
		init();
	}

	public Sidebar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public Sidebar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(getResources().getColor(R.color.sbc_header_text));
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(getResources().getDimension(R.dimen.sidebar_text_size));
	}

	public void setListView(ListView listView) {
		mListView = listView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float center = getWidth() / 2f;
		// Each letter gets an equal slot, and its baseline sits a quarter slot above the slot's
		// bottom. In a 540 px view each slot is 20 px, so A is drawn at y 15 and # at y 535.
		float height = getHeight() / (float) SECTIONS.length;
		for (int i = 0; i < SECTIONS.length; i++) {
			canvas.drawText(SECTIONS[i], center, height * (i + 1) - height / 4, paint);
		}
	}

	private int sectionForPoint(float y) {
		// Clamps touches outside the view into range; with 20 px slots, y -5 gives 0 and y 545
		// gives 27, which is clamped to 26 (#).
		int index = (int) (y / (getHeight() / (float) SECTIONS.length));
		if (index < 0) {
			index = 0;
		}
		if (index > SECTIONS.length - 1) {
			index = SECTIONS.length - 1;
		}
		return index;
	}

	/**
	 * 显示按住的字母, 并把列表滚到这个字母的第一行
	 */
	private void setHeaderTextAndScroll(MotionEvent event) {
		String letter = SECTIONS[sectionForPoint(event.getY())];
		if (header != null) {
			header.setText(letter);
		}
		if (mListView == null) {
			return;
		}
		ListAdapter adapter = mListView.getAdapter();
		int offset = 0;
		// Header views shift the list's positions, so their count is added to the indexer's row
		// before setSelection.
		if (adapter instanceof HeaderViewListAdapter) {
			offset = ((HeaderViewListAdapter) adapter).getHeadersCount();
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		if (!(adapter instanceof SectionIndexer)) {
			return;
		}
		SectionIndexer indexer = (SectionIndexer) adapter;
		Object[] sections = indexer.getSections();
		// A letter with no matching section leaves the list where it is.
		for (int i = 0; i < sections.length; i++) {
			if (letter.equals(sections[i])) {
				mListView.setSelection(indexer.getPositionForSection(i) + offset);
				break;
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// The floating header is looked up in the parent on the first press and kept after
			// that.
			if (header == null && getParent() instanceof View) {
				header = (TextView) ((View) getParent()).findViewById(R.id.floating_header);
			}
			setHeaderTextAndScroll(event);
			if (header != null) {
				header.setVisibility(View.VISIBLE);
			}
			setBackgroundResource(R.drawable.sidebar_background_pressed);
			// Returning true claims the gesture so that MOVE and UP events keep arriving here.
			return true;
		case MotionEvent.ACTION_MOVE:
			setHeaderTextAndScroll(event);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (header != null) {
				header.setVisibility(View.INVISIBLE);
			}
			setBackgroundColor(Color.TRANSPARENT);
			return true;
		}
		return super.onTouchEvent(event);
	}
}
