package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

class AnimatorImpl extends AnimatorCompat.Animator {

	/**
	 * Shared by all instances; frames and listener callbacks all run on the main thread.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper());
	private final int[] intValues = new int[2];
	private final float[] floatValues = new float[2];
	private Interpolator interpolator;
	private AnimatorCompat.Animator.AnimatorListener listener;
	private AnimatorCompat.Animator.AnimatorUpdateListener updateListener;
	private boolean running;
	private long startTime;
	private float fraction;
	private long duration = 200;
	private final Runnable frameRunnable = new FrameRunnable(this);

	@Override
	public void start() {
		// Calling start while running does not restart the animation.
		if (!running) {
			if (interpolator == null) {
				// A default interpolator is set only when none was supplied.
				interpolator = new AccelerateDecelerateInterpolator();
			}
			startTime = SystemClock.uptimeMillis();
			running = true;
			fraction = 0.0f;
			if (listener != null) {
				listener.onAnimationStart();
			}
			// Frames are scheduled about every 10 ms.
			handler.postDelayed(frameRunnable, 10);
		}
	}

	@Override
	public boolean isRunning() {
		return running;
	}

	@Override
	public void setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
	}

	@Override
	public void setListener(AnimatorCompat.Animator.AnimatorListener listener) {
		this.listener = listener;
	}

	@Override
	public void setUpdateListener(AnimatorCompat.Animator.AnimatorUpdateListener updateListener) {
		this.updateListener = updateListener;
	}

	@Override
	public void setIntValues(int start, int end) {
		intValues[0] = start;
		intValues[1] = end;
	}

	@Override
	public int getIntValue() {
		// The value uses the interpolated fraction, not the raw time fraction.
		return ColorInterpolator.evaluate(intValues[0], intValues[1], getFraction());
	}

	@Override
	public void setFloatValues(float start, float end) {
		floatValues[0] = start;
		floatValues[1] = end;
	}

	@Override
	public float getFloatValue() {
		return ColorInterpolator.evaluate(floatValues[0], floatValues[1], getFraction());
	}

	@Override
	public void setDuration(long duration) {
		this.duration = duration;
	}

	@Override
	public void cancel() {
		// Fires cancel and then end, even if the animation was not running.
		running = false;
		handler.removeCallbacks(frameRunnable);
		if (listener != null) {
			listener.onAnimationCancel();
			listener.onAnimationEnd();
		}
	}

	@Override
	public float getFraction() {
		return fraction;
	}

	@Override
	public long getDuration() {
		return duration;
	}

	final void doFrame() {
		if (running) {
			// For example, with a duration of 200 and 50 ms elapsed, the raw fraction is 0.25. The
			// clamp keeps it at 1 once time has passed the end.
			final float rawFraction = MathUtils.clamp((SystemClock.uptimeMillis() - startTime) / (float) duration, 0.0f, 1.0f);
			fraction = interpolator != null ? interpolator.getInterpolation(rawFraction) : rawFraction;
			if (updateListener != null) {
				updateListener.onAnimationUpdate();
			}
			// The update listener always sees the frame before onAnimationEnd.
			if (SystemClock.uptimeMillis() >= startTime + duration) {
				running = false;
				if (listener != null) {
					listener.onAnimationEnd();
				}
			}
		}
		// It reposts only while running, so cancel or reaching the end stops the frame loop.
		if (running) handler.postDelayed(frameRunnable, 10);
	}
}
