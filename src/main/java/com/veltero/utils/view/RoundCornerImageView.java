/*
 * Draws an ImageView clipped to a rounded rectangle. Each constructor runs init, which scales the
 * 5dp default radii by screen density and then lets layout attributes replace them. onDraw
 * rebuilds the clip path from the view's current size on every pass.
 */
package com.veltero.utils.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.example.veltero.R;

/**
 * 圆角的ImageView, 圆角大小由属性 roundWidth / roundHeight 指定
 *
 */
public class RoundCornerImageView extends ImageView {

	private int roundWidth = 5;		//圆角横向半径
	private int roundHeight = 5;		//圆角纵向半径
	private Path path = new Path();
	private RectF rect = new RectF();

	public RoundCornerImageView(Context context) {
		super(context);
		init(context, null);
	}

	public RoundCornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public RoundCornerImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		float density = context.getResources().getDisplayMetrics().density;
		// Defaults are in dp, e.g. at density 2.0 the 5 becomes 10 pixels; the int cast drops any
		// fractional pixel.
		roundWidth = (int) (roundWidth * density);
		roundHeight = (int) (roundHeight * density);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
			roundWidth = a.getDimensionPixelSize(R.styleable.RoundAngleImageView_roundWidth, roundWidth);
			roundHeight = a.getDimensionPixelSize(R.styleable.RoundAngleImageView_roundHeight, roundHeight);
			// Recycling has to come after both reads, since the TypedArray is not usable
			// afterwards.
			a.recycle();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Rebuilt from the current width and height on each draw, so a resize needs no extra
		// handling.
		rect.set(0, 0, getWidth(), getHeight());
		path.reset();
		path.addRoundRect(rect, roundWidth, roundHeight, Path.Direction.CW);
		// Saving before clipping and restoring afterwards keeps the clip from affecting anything
		// drawn later on this canvas.
		int save = canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
