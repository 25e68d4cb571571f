/*
 * On/off switch drawn entirely in onDraw from three pieces of state: nowChoose is the committed
 * value, onSlip marks a drag in progress, and nowX is the finger's x. onTouchEvent updates that
 * state and calls invalidate after every event. onDraw places the thumb at one end for the
 * committed value, or under the finger while dragging. The listener is called only on ACTION_UP,
 * and only when the value actually changes.
 */
package com.telribex.button;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * On/off switch drawn as a rounded track with a round thumb. A tap toggles it; a
 * drag moves the thumb and the side it is released on decides the state.
 */
public class SlipButton extends View {

	public interface OnChangedListener {
		void OnChanged(boolean CheckState);
	}

	private boolean nowChoose = false;
	/**
	 * True only after a move has passed the drag threshold; until then the touch counts as a tap.
	 */
	private boolean onSlip = false;
	private float downX, nowX;
	private OnChangedListener changedListener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF track = new RectF();

	public SlipButton(Context context) {
		super(context);
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlipButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void SetOnChangedListener(OnChangedListener l) {
		changedListener = l;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// The default size is 52 by 28 dp, adjusted to the parent's spec by resolveSize: at
		// density 2 it asks for 104 by 56 px.
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (28 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight();
		float radius = h / 2;
		// The thumb centre stays one radius from each edge: with w 104 and h 56 it moves from 28
		// to 76.
		float minX = radius, maxX = w - radius;
		float thumbX;
		if (onSlip) {
			thumbX = Math.max(minX, Math.min(maxX, nowX));
		} else {
			thumbX = nowChoose ? maxX : minX;
		}
		// While dragging, the track colour follows the thumb's side (on from 52 in that example)
		// before anything is committed.
		boolean on = onSlip ? thumbX >= w / 2 : nowChoose;
		track.set(0, 0, w, h);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(on ? Color.rgb(76, 175, 80) : Color.rgb(204, 204, 204));
		canvas.drawRoundRect(track, radius, radius, paint);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(thumbX, radius, radius - 2, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (getParent() != null) {
				// Stops a scrolling parent from taking the gesture, so horizontal drags reach the
				// switch.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			downX = event.getX();
			nowX = downX;
			break;
		case MotionEvent.ACTION_MOVE:
			nowX = event.getX();
			// getHeight() / 4 is integer division, so a 56 px high switch starts a drag after more
			// than 14 px of horizontal travel.
			if (Math.abs(nowX - downX) > getHeight() / 4) {
				onSlip = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			boolean choose;
			if (onSlip) {
				// The release x is not clamped, so releasing past either edge still picks the side
				// it lies on.
				choose = event.getX() >= getWidth() / 2;
			} else {
				choose = !nowChoose;
			}
			onSlip = false;
			if (choose != nowChoose) {
				nowChoose = choose;
				if (changedListener != null) {
					changedListener.OnChanged(nowChoose);
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture ends the drag without changing the value.
			onSlip = false;
			break;
		default:
			break;
		}
		invalidate();
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}
}
