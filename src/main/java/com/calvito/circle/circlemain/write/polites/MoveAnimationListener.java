/*
 * Single callback receiving the x and y offset of a move step.
 */
package com.calvito.circle.circlemain.write.polites;

public interface MoveAnimationListener {

	void onMove(float offsetX, float offsetY);

}
