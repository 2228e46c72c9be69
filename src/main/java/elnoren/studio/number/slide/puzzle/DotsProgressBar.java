package elnoren.studio.number.slide.puzzle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

/**
 * The Class DotsProgressBar.
 */
public class DotsProgressBar extends View {

	/** active dot paint. */
	private Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/** inactive dot paint. */
	private Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/** The view height. */
	private int viewHeight;

	/** The view width. */
	private int viewWidth;

	/** The dot radius. */
	private float dotRadius;

	/** The handler for doing actions on Main Thread. */
	Handler handler = new Handler();

	/** The active dot index. */
	int activeIndex = 0;

	/** The dot spacing. */
	private int dotSpacing = 7;

	/** The dots count. */
	int dotsCount = 6;

	/** The dot step. */
	int step = 1;

	/** Runnable posted to animate the dots. */
	Runnable animationRunnable = new DotsProgressAnimator(this);

	/**
	 * Instantiates a new dots progress bar.
	 * 
	 * @param context
	 *            the context
	 */
	public DotsProgressBar(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Instantiates a new dots progress bar.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attribute set
	 */
	public DotsProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Instantiates a new dots progress bar.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attribute set
	 * @param defStyle
	 *            the style definition
	 */
	public DotsProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Initialize Paint objects and the dot radius, then start the animation.
	 * 
	 * @param context
	 *            the context
	 */
	private void init(Context context) {
		dotRadius = 8;

		activePaint.setStyle(Paint.Style.FILL);
		activePaint.setColor(Color.parseColor("#000000"));

		inactivePaint.setStyle(Paint.Style.FILL);
		inactivePaint.setColor(Color.parseColor("#F0E8D0"));

		// Starts the animation from the constructor; the Handler field was created on the
		// constructing thread's Looper, so the runnable runs there.
		restartDots();
	}

	/**
	 * Restart dots animation.
	 */
	public void restartDots() {
		// -1 matches no dot index, so onDraw paints every dot inactive until activeIndex is
		// changed.
		activeIndex = -1;
		// first stop all active callbacks
		handler.removeCallbacks(animationRunnable);
		// start active callbacks
		handler.post(animationRunnable);
	}

	@Override
	protected void onDetachedFromWindow() {
		// stop the self-reposting animation when the screen is closed
		handler.removeCallbacks(animationRunnable);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Width of the whole row: with radius 8, 6 dots and spacing 7 this is 16*6 + 7*5 = 131 px.
		// It is centred in viewWidth.
		float totalLength = (2 * dotRadius) * dotsCount + dotSpacing
				* (dotsCount - 1);

		// starting pos to draw circles
		float x = ((viewWidth - totalLength) / 2);
		// y center position
		float y = viewHeight / 2;

		// draws circles on overlay
		for (int i = 0; i < dotsCount; i++) {
			if (i == activeIndex) {
				canvas.drawCircle(x, y, dotRadius, activePaint);
			} else {
				canvas.drawCircle(x, y, dotRadius, inactivePaint);
			}
			// Steps one diameter plus one gap, 23 px with the defaults.
			x += 2 * dotRadius + dotSpacing;
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		// Height depends only on the radius and vertical padding, e.g. 8*2 + 0 = 16 px with no
		// padding. Width is whatever size the parent's spec gives.
		viewHeight = (int) dotRadius * 2 + getPaddingBottom()
				+ getPaddingTop();
		setMeasuredDimension(viewWidth, viewHeight);
	}

	/**
	 * Sets the dots count.
	 * 
	 * @param dotsCount
	 *            the new dots count
	 */
	public void setDotsCount(int dotsCount) {
		// Changes no layout or drawing itself; the new count shows only on the next onDraw.
		this.dotsCount = dotsCount;
	}

}
