/*
 * Horizontal progress indicator drawn from two nine-patch images: a track stretched across the
 * view's width and a focus marker slid along it by the progress value. init decodes the images and
 * raises the shared minimum size to fit them, and onMeasure uses that minimum. onSizeChanged sizes
 * both rectangles and the marker offset. setProgress clamps its input, updates the offset and
 * requests a redraw in a way that suits the calling thread.
 */
package com.valmefen.jobexpress.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.valmefen.jobexpress.R;

public class CustomProgress extends View {

	private Rect rectFocus;
	private Rect rectPgressBar;
	private int mProgress = 0;
	private int mMax = 100;
	private Bitmap bmFocus;
	private Bitmap bmProgressBar;
	private NinePatch npProgressBar;
	private NinePatch npFocus;
	private long mUiThreadId;
	private int mOffsetX;
	/**
	 * Static, so shared by all instances and overwritten from the bitmaps by each init.
	 */
	private static int MIN_WIDTH = 0;
	private static int MIN_HEIGHT = 0;

	public CustomProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Records the constructing thread so setProgress can choose between invalidate and
		// postInvalidate.
		mUiThreadId = Thread.currentThread().getId();
		bmFocus = BitmapFactory.decodeResource(getResources(),
				R.drawable.init_focus);
		bmProgressBar = BitmapFactory.decodeResource(getResources(),
				R.drawable.init_progressbar);
		npFocus = new NinePatch(bmFocus, bmFocus.getNinePatchChunk(), null);
		npProgressBar = new NinePatch(bmProgressBar,
				bmProgressBar.getNinePatchChunk(), null);
		MIN_WIDTH = bmProgressBar.getWidth();
		MIN_HEIGHT = bmProgressBar.getHeight();
		if(MIN_HEIGHT<bmFocus.getHeight())
			MIN_HEIGHT=bmFocus.getHeight();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		npProgressBar.draw(canvas, rectPgressBar);
		// The translation is saved and restored so it moves only the focus marker, not the track
		// drawn before it.
		canvas.save();
		 canvas.translate(mOffsetX, 0);
		npFocus.draw(canvas, rectFocus);
		canvas.restore();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Both images keep their aspect ratio: the marker is scaled to the view height, and the
		// track to the view width and then centered vertically. For example, a 400x40 view with a
		// 20x20 marker and a 200x10 track gives a 40px-wide marker and a 20px-high track offset
		// down by 10. At progress 50 of 100 the marker offset is then 80 + round(0.5 * 240) = 200.
		int width = Math.round(bmFocus.getWidth() * 1.0f * getHeight()
				/ bmFocus.getHeight());
		rectFocus = new Rect(0, 0, width, getHeight());
		int height = Math.round(bmProgressBar.getHeight() * 1.0f * getWidth()
				/ bmProgressBar.getWidth());
		rectPgressBar = new Rect(0, 0, getWidth(), height);
		int offsetY = (getHeight() - height) / 2;
		rectPgressBar.offset(0, offsetY);
		// The marker travels from twice its width at 0 to the view width minus twice its width at
		// mMax.
		mOffsetX = rectFocus.width()*2+ Math.round(mProgress * 1.0f / mMax
				* (getWidth() - rectFocus.width()*4));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureWidth(widthMeasureSpec),
				measureHeight(heightMeasureSpec));
	}

	private int measureWidth(int widthMeasureSpec) {
		int w;

		int specMode = MeasureSpec.getMode(widthMeasureSpec);

		// AT_MOST caps the image-based minimum at the available size, EXACTLY takes the given
		// size, and UNSPECIFIED takes the minimum.
		if (specMode == MeasureSpec.AT_MOST) {
			int minw = getSuggestedMinimumWidth();
			if (minw < MIN_WIDTH)
				minw = MIN_WIDTH;
			w = Math.min(minw, MeasureSpec.getSize(widthMeasureSpec));
		} else if (specMode == MeasureSpec.EXACTLY) {
			w = MeasureSpec.getSize(widthMeasureSpec);
		} else {
			int minw = getSuggestedMinimumWidth();
			if (minw < MIN_WIDTH)
				minw = MIN_WIDTH;
			w = minw;
		}

		return w;
	}

	private int measureHeight(int heightMeasureSpec) {
		int h;

		int specMode = MeasureSpec.getMode(heightMeasureSpec);

		if (specMode == MeasureSpec.AT_MOST) {
			int minh = getSuggestedMinimumHeight();
			if (minh < MIN_HEIGHT)
				minh = MIN_HEIGHT;
			h = Math.min(minh, MeasureSpec.getSize(heightMeasureSpec));
		} else if (specMode == MeasureSpec.EXACTLY) {
			h = MeasureSpec.getSize(heightMeasureSpec);
		} else {
			int minh = getSuggestedMinimumHeight();
			if (minh < MIN_HEIGHT)
				minh = MIN_HEIGHT;
			h = minh;
		}

		return h;
	}

	/**
	 * Out-of-range values are clamped to 0..mMax, so -5 becomes 0 and 150 becomes 100. Before the
	 * first layout rectFocus is null, so onSizeChanged computes the offset later from mProgress. A
	 * redraw is requested even when the value is unchanged.
	 */
	public void setProgress(int progress) {
		if (progress < 0) {
			progress = 0;
		}
		if (progress > mMax) {
			progress = mMax;
		}
		if (progress != mProgress) {
			mProgress = progress;
			if(rectFocus!=null)
			mOffsetX = rectFocus.width()*2+ Math.round(mProgress * 1.0f / mMax
					* (getWidth() - rectFocus.width()*4));
		}

		if (mUiThreadId == Thread.currentThread().getId()) {
			invalidate();
		} else {
			postInvalidate();
		}

	}

	public int getProgress() {
		return mProgress;
	}

}
