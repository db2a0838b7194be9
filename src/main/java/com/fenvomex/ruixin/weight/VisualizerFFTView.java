package com.fenvomex.ruixin.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class VisualizerFFTView extends View {
	private byte[] fftData;
	private Rect bounds = new Rect();
	private Paint paint;

	private float[] points;
	private int barCount;
	private int binCount = 48;
	private int lineCount = 3;
	private int bandCount = 62;
	private int[] bandEdges = new int[129];
	private int sampleRate;
	private static final double MAX_LOG = Math.log10(0x1000000);
	private float[] magnitudes;

	public VisualizerFFTView(Context context) {
		super(context);
		init();
	}

	public VisualizerFFTView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public VisualizerFFTView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		fftData = null;

		paint = new Paint();
		paint.setStrokeWidth(16);
		paint.setAntiAlias(true);
		paint.setColor(Color.argb(100, 255, 255, 255));

		// This runs during construction, before layout, so getWidth() is still 0 here.
		setPlot(getWidth());
	}

	public void setFftData(byte[] fft) {
		// Only half of the FFT data is needed.
		byte[] model = new byte[fft.length / 2 + 1];

		// The first byte in fft is the DC component of the signal.
		model[0] = (byte) Math.abs(fft[0]);

		// The fft array holds the real and imaginary parts of each value
		// arranged like so {R,I,R,I,R,I...}.  The model array gets the
		// magnitude of each complex number for the first bins.
		for (int i = 1, j = 2; i < binCount; ) {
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

		// If we don't have magnitudes yet just do nothing.
		if (null != magnitudes) {
			if (points == null || points.length < magnitudes.length * 4) {
				points = new float[magnitudes.length * 4];
			}
			long start = System.currentTimeMillis();
			bounds.set(0, 0, getWidth(), getHeight());
			int div = bounds.width() / bandCount;
			int x = 1;

			int h = bounds.height();
			for (int i = 0; i != bandCount; i++) {
				int lowBin = bandEdges[i];
				int highBin = bandEdges[i + 1];
				float peak = 0;
				for (int j = lowBin; j < highBin; j++) {
					if (magnitudes[j] > peak) {
						peak = magnitudes[j];
					}
				}
				// The height is zero unless the band's peak exceeds 0x1000000 (2^24). Each factor
				// of ten above that adds 17 px. An all-zero band gives log10(0) = -∞, which the
				// int cast and the clamp turn into 0.
				int barHeight = (int) ((Math.log10(peak) - MAX_LOG) * 17);
				Log.i("log", "onDraw: "+barHeight);
				if (barHeight < 0) {
					barHeight = 0;
				}
				points[i * 4] = x;
				points[i * 4 + 1] = h;
				points[i * 4 + 2] = x;
				points[i * 4 + 3] = h - barHeight;
				canvas.drawLines(points, paint);
				// Move the offset
				x += div;
			}

		}
	}

	/**
	 * Builds 63 logarithmic band edges from 1 to maxrate, kept strictly increasing. magnitudes
	 * needs at least bandEdges[bandCount] entries. With sampleRate 44100, maxrate = (int)(256 -
	 * 24100 / 172.27) = 116. Otherwise it is 256.
	 */
	private void setPlot(int width) {
		barCount = (width - bandCount + 1) / (bandCount) + 1;
		int maxrate = 0x100;
		if (sampleRate > 20000) {
			float inc = sampleRate / (float) 0x100;
			int excessRate = (sampleRate - 20000);
			maxrate = (int) (0x100 - (excessRate / inc));
		}
		//统计出单条长线的位置
		for (int i = 0; i <= bandCount; i++) {
			bandEdges[i] = (int) (0.5 + Math.pow(maxrate, i / (double) (bandCount)));
			if (i > 0 && bandEdges[i] <= bandEdges[i - 1]) {
				// Low edges round to the same value, e.g. 256^(1/62) ≈ 1.09 rounds to 1. The edge
				// is bumped to 2 so every band is at least one bin wide.
				bandEdges[i] = bandEdges[i - 1] + 1;
			}
		}
	}

	public void setMagnitudes(float[] magnitudes) {
		this.magnitudes = magnitudes;
		invalidate();
	}
}
