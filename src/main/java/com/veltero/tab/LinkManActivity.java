/*
 * Screen that only inflates tab_linkman_activity on creation; everything else it does comes from
 * its DoubleClickBackQuitActivity parent.
 */
package com.veltero.tab;

import android.os.Bundle;

import com.example.veltero.R;
import com.veltero.utils.DoubleClickBackQuitActivity;

public class LinkManActivity extends DoubleClickBackQuitActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_linkman_activity);
	}

}
