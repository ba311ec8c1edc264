/*
 * Circular progress view drawing a filled inner circle, an optional bar ring, an optional border
 * ring and a progress arc, all fitted into a square of the view's smaller side, centered along the
 * longer one. setProgress clamps to 0–100, stores the target in degrees and messages SpinHandler,
 * which copies the target into the drawn progress and invalidates, so the arc jumps instead of
 * animating. Bounds and paints are rebuilt only in draw(), which runs from onSizeChanged, so color
 * and width setters take effect at the next size change.
 */
package me.garlenex.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;

public class ProgressCircle extends View {

	private int layout_height = 0;
	private int layout_width = 0;
	private float paddingTop = 0;
	private float paddingLeft = 0;
	private int barColor = Color.BLACK;
	private int spinColor = Color.BLACK;
	private int borderColor = Color.BLACK;
	private int circleColor = Color.WHITE;
	private float barWidth = 0;
	private float borderWidth = 0;
	private float spinWidth = 0;
	private float spinHeight = 0;
	private RectF barBounds = new RectF();
	private RectF spinBounds = new RectF();
	private RectF borderBounds = new RectF();
	private RectF circleBounds = new RectF();
	private final Paint barPaint = new Paint();
	private final Paint spinPaint = new Paint();
	private final Paint borderPaint = new Paint();
	private final Paint circlePaint = new Paint();
	private float progress = 0;
	private float progress_target = 0;
	private int spinSpeed = 1;
	private int delayMillis = 20;
	private final SpinHandler spinHandler = new SpinHandler(this);

	private final PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0,
			Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	public ProgressCircle(final Context context) {
		super(context, null);
		// progress_target starts at 0, so this gives 0 degrees; the message sent 200 ms later
		// syncs the drawn progress to it and redraws.
		progress_target = progress_target * 360 / 100;
		spinSpeed = (int) Math.ceil(progress_target / 10);

		spinHandler.sendEmptyMessageDelayed(0, 200);
	}

	/**
	 * Centers a square of side min(width, height) and insets each ring by half its stroke, since
	 * strokes are centered on the path; for example 200x100 with no padding gives paddingLeft 50,
	 * a square spanning x 50..150.
	 */
	private void setupBounds() {

		int minValue = Math.min(layout_width, layout_height);

		int xOffset = layout_width - minValue;
		int yOffset = layout_height - minValue;

		paddingTop = this.getPaddingTop() + (yOffset / 2);
		int paddingBottom = this.getPaddingBottom() + (yOffset / 2);
		paddingLeft = this.getPaddingLeft() + (xOffset / 2);
		int paddingRight = this.getPaddingRight() + (xOffset / 2);

		// With barWidth 10 and borderWidth 2 the filled circle is inset by 12 on each side, inside
		// both rings.
		circleBounds = new RectF(paddingLeft + barWidth
				+ borderWidth, paddingTop
				+ barWidth + borderWidth, layout_width
				- paddingRight - barWidth - borderWidth, layout_height
				- paddingBottom - barWidth - borderWidth);

		barBounds = new RectF(paddingLeft + barWidth / 2f + borderWidth + 1,
				paddingTop + barWidth / 2f + borderWidth + 1, layout_width
						- paddingRight - barWidth / 2f - borderWidth - 1,
				layout_height - paddingBottom - barWidth / 2f - borderWidth - 1);
		borderBounds = new RectF(paddingLeft + borderWidth / 2f + 1, paddingTop
				+ borderWidth / 2f + 1, layout_width - paddingRight
				- borderWidth / 2f - 1, layout_height - paddingBottom
				- borderWidth / 2f - 1);
		spinBounds = new RectF(paddingLeft + ((barWidth + borderWidth) / 2f)
				+ spinWidth / 2f, paddingTop + ((barWidth + borderWidth) / 2f)
				+ spinWidth / 2f, layout_width - paddingRight
				- ((barWidth + borderWidth) / 2f) - spinWidth / 2f,
				layout_height - paddingBottom - ((barWidth + borderWidth) / 2f)
						- spinWidth / 2f);
	}

	private void setupPaints() {

		circlePaint.setColor(circleColor);
		circlePaint.setAntiAlias(true);
		circlePaint.setStyle(Style.FILL);

		barPaint.setColor(barColor);
		barPaint.setAntiAlias(true);
		barPaint.setStyle(Style.STROKE);
		barPaint.setStrokeWidth(barWidth);

		borderPaint.setColor(borderColor);
		borderPaint.setAntiAlias(true);
		borderPaint.setStyle(Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);

		spinPaint.setColor(spinColor);
		spinPaint.setAntiAlias(true);
		spinPaint.setStyle(Style.STROKE);
		// The spin stroke also includes the border width, so it is thicker than spinWidth alone.
		spinPaint.setStrokeWidth(spinWidth + borderWidth);
	}

	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw,
			final int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		this.layout_width = w;
		this.layout_height = h;

		this.draw();

	}

	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);

		// The center equals the middle of circleBounds; the radius uses only its width, since the
		// area is square.
		canvas.drawCircle(circleBounds.width() / 2.0f + paddingLeft
				+ borderWidth + barWidth,
				circleBounds.height() / 2.0f + paddingTop + borderWidth
						+ barWidth, circleBounds.width() / 2.0f, circlePaint);

		if (barWidth > 0) {
			canvas.drawArc(barBounds, 0, 360, false, barPaint);
		}
		if (borderWidth > 0) {
			canvas.drawArc(borderBounds, 0, 360, false, borderPaint);
		}
		// A positive spinHeight draws a fixed arc of that many degrees whose start follows
		// progress; otherwise the arc sweeps from 12 o'clock (-90°) by progress degrees, e.g. 50%
		// gives 180°, a half circle.
		if (spinHeight > 0) {
			canvas.drawArc(spinBounds, progress - 90, spinHeight, false,
					spinPaint);
		} else {
			canvas.drawArc(spinBounds, -90, progress, false, spinPaint);
		}

		canvas.setDrawFilter(pfd);
		canvas.save();
		canvas.restore();
	}

	/**
	 * Example: 75 becomes 270 degrees; -5 becomes 0 and 150 becomes 360.
	 */
	public void setProgress(final float progress) {
		float mProgress = progress;
		if (mProgress < 0) {
			mProgress = 0;
		}
		if (mProgress > 100) {
			mProgress = 100;
		}

		this.progress_target = mProgress * 360 / 100;

		this.spinSpeed = (int) Math.ceil(mProgress / 10);

		// The drawn progress changes only when this message is handled, so getProgress returns the
		// old value until then.
		spinHandler.sendEmptyMessage(0);
	}

	public float getProgress() {
		// Converts degrees back to percent, e.g. 270 gives 75.
		return progress * 100 / 360;
	}

	public void setCircleColor(final int circleColor) {
		this.circleColor = circleColor;
	}

	public void setBarColor(final int barColor) {
		this.barColor = barColor;
	}

	public void setBorderColor(final int borderColor) {
		this.borderColor = borderColor;
	}

	public void setSpinColor(final int spinColor) {
		this.spinColor = spinColor;
	}

	public void setBarWidth(final float barWidth) {
		this.barWidth = barWidth;
	}

	public void setBorderWidth(final float borderWidth) {
		this.borderWidth = borderWidth;
	}

	public void setSpinWidth(final float spinWidth) {
		this.spinWidth = spinWidth;
	}

	public void setSpinHeight(final float spinHeight) {
		this.spinHeight = spinHeight;
	}

	private void draw() {
		this.setupBounds();
		this.setupPaints();
		this.invalidate();
	}

	/**
	 * Handler that jumps the drawn progress to the target and redraws.
	 */
	private static class SpinHandler extends Handler {
		/**
		 * The weak reference keeps pending messages from holding the view; once it is collected,
		 * messages are ignored.
		 */
		final WeakReference<ProgressCircle> view;

		SpinHandler(final ProgressCircle view) {
			this.view = new WeakReference<ProgressCircle>(view);
		}

		@Override
		public void handleMessage(final Message message) {

			if (view.get() != null) {
				final ProgressCircle progressCircle = view.get();
				progressCircle.progress = progressCircle.progress_target;
				progressCircle.invalidate();
			}

		}
	}

}
