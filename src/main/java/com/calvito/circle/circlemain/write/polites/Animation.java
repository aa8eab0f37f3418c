package com.calvito.circle.circlemain.write.polites;

/**
 * Contract for a frame-driven animation; update is called repeatedly with the elapsed time until
 * it returns false.
 */
public interface Animation {

	/**
	 * 更新动画
	 * 
	 * @param elapsedTimeMs
	 *            动画执行时间,毫秒
	 * @return 是否需要继续执行
	 */
	boolean update(GestureImageView gestureImageView, long elapsedTimeMs);

}
