package com.fenvomex.ruixin.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.fenvomex.ruixin.util.DisplayUtil;

/**
 * Three-bar level meter fed with raw FFT bytes. It is 30 dp tall when its height is wrap_content
 * or unspecified.
 */
public class VisualizerFFTSmallView extends View {
	private byte[] fftData;
	private Rect bounds = new Rect();
	private Paint paint;

	private float[] lines;
	private int barCount = 3;
	private int viewSize;

	public VisualizerFFTSmallView(Context context) {
		super(context);
		init(context);
	}

	public VisualizerFFTSmallView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public VisualizerFFTSmallView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		fftData = null;

		paint = new Paint();
		paint.setStrokeWidth(15);
		paint.setAntiAlias(true);
		paint.setColor(Color.rgb(255, 255, 255));
		viewSize = DisplayUtil.dp2px(context, 30);
	}

	/**
	 * fft needs at least 2 * barCount bytes (6 for three bars). Only model[0..2] are filled and
	 * the rest stay zero. Magnitudes above 127 wrap negative on the byte cast, e.g. hypot(100,
	 * 100) ≈ 141 becomes -115, which onDraw turns into a full bar.
	 */
	public void setFftData(byte[] fft) {
		// Only half of the FFT data is needed.
		byte[] model = new byte[fft.length / 2 + 1];

		// The first byte in fft is the DC component of the signal.
		model[0] = (byte) Math.abs(fft[0]);

		// The fft array holds the real and imaginary parts of each value
		// arranged like so {R,I,R,I,R,I...}.  The model array gets the
		// magnitude of each complex number for the first bars.
		for (int i = 1, j = 2; i < barCount; ) {
			model[i] = (byte) Math.hypot(fft[j], fft[j + 1]);
			i++;
			j += 2;
		}

		fftData = model;

		// Force a redraw of the visualizer.
		invalidate();
	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// If we don't have data yet just do nothing.
		if (null != fftData) {

			// Only create the lines array the first time through, or when
			// the FFT array grows.
			if (lines == null ||
					lines.length < (fftData.length * 4)) {
				lines = new float[fftData.length * 4];
			}

			bounds.set(0, 0, getWidth(), getHeight());
			int division = bounds.width() / barCount;
			int h = bounds.height();

			for (int linesIndex = 0; linesIndex < barCount; linesIndex++) {
				// Negative values are clamped to the maximum bar height.
				if (fftData[linesIndex] < 0) {
					// The clamp is written back into fftData, so it lasts until the next
					// setFftData.
					fftData[linesIndex] = Byte.MAX_VALUE;
				}
				// Each bar is centred in its third of the width, e.g. width 90 gives x = 15, 45
				// and 75.
				int x = division * linesIndex + division / 2;
				lines[linesIndex * 4] = x;
				lines[linesIndex * 4 + 1] = h;
				lines[linesIndex * 4 + 2] = x;
				// Heights are raw byte values in pixels, not scaled to the view height.
				lines[linesIndex * 4 + 3] = h - fftData[linesIndex] - 1;
			}
			canvas.drawLines(lines, paint);
		}
	}


	/**
	 * 测量View大小
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		//计算控件的宽高
		int widthSize;
		int heightSize;
		//宽度
		int minw = getSuggestedMinimumWidth();
		widthSize = measureWidth(minw, widthMeasureSpec);
		//高度
		int minh = getSuggestedMinimumHeight();
		heightSize = measureHeight(minh, heightMeasureSpec);
		//设置View的宽高
		setMeasuredDimension(widthSize, heightSize);
	}

	private int measureWidth(int defaultWidth, int measureSpec) {
		int result = defaultWidth;
		int specMode = View.MeasureSpec.getMode(measureSpec);
		int specSize = View.MeasureSpec.getSize(measureSpec);
		switch (specMode) {
			case View.MeasureSpec.UNSPECIFIED:
				result = Math.max(defaultWidth, specSize);
				break;
			case View.MeasureSpec.EXACTLY:
				result = specSize;
				break;
			case View.MeasureSpec.AT_MOST:
				result = viewSize + getPaddingLeft() + getPaddingRight();
				break;
		}
		return result;
	}

	private int measureHeight(int defaultHeight, int measureSpec) {
		int result = defaultHeight;
		int specMode = View.MeasureSpec.getMode(measureSpec);
		int specSize = View.MeasureSpec.getSize(measureSpec);
		switch (specMode) {
			case View.MeasureSpec.UNSPECIFIED:
				result = viewSize + getPaddingTop() + getPaddingBottom();
				break;
			case View.MeasureSpec.EXACTLY:
				result = specSize;
				break;
			case View.MeasureSpec.AT_MOST:
				result = viewSize + getPaddingTop() + getPaddingBottom();
				break;
		}
		return result;
	}
}
