/*
 * Moves content by a decaying velocity: each update turns the current velocity and the elapsed
 * time into an offset, reports that offset through the listener, then shrinks the velocity by the
 * friction factor until the fling ends and onComplete is sent.
 */
package com.calvito.circle.circlemain.write.polites;

public class FlingAnimation implements Animation {

	private float factor = 0.95F;

	private float threshold = 10;

	private float velocityX;

	private float velocityY;

	private FlingAnimationListener listener;

	@Override
	public boolean update(GestureImageView view, long elapsedTimeMs) {
		// Offsets use the velocity from before this step's decay: 1000 px/s over 16 ms gives a 16
		// px move, after which the velocity becomes 950.
		float offsetSeconds = elapsedTimeMs / 1000F;
		float offsetX = velocityX * offsetSeconds;
		float offsetY = velocityY * offsetSeconds;

		velocityX *= factor;
		velocityY *= factor;

		// Work continues only while both axes stay above the threshold in magnitude, so the fling
		// ends as soon as either axis drops to 10 or below.
		boolean workToDo = (Math.abs(velocityX) > threshold && Math.abs(velocityY) > threshold);

		if (listener != null) {
			listener.onMove(offsetX, offsetY);
			if (!workToDo) {
				listener.onComplete();
			}
		}

		return workToDo;
	}

	public void setVelocityX(float velocityX) {
		this.velocityX = velocityX;
	}

	public void setVelocityY(float velocityY) {
		this.velocityY = velocityY;
	}

	/**
	 * 设置摩擦系数
	 */
	public void setFactor(float factor) {
		this.factor = factor;
	}

	public void setListener(FlingAnimationListener listener) {
		this.listener = listener;
	}

}
