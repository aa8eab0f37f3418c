/*
 * Callbacks a fling uses to report each step's offset and its end.
 */
package com.calvito.circle.circlemain.write.polites;

public interface FlingAnimationListener {

	void onMove(float offsetX, float offsetY);

	void onComplete();

}
