/*
 * Callbacks receiving a touch point, an anchor position and a scale value.
 */
package com.calvito.circle.circlemain.write.polites;

public interface GestureImageViewListener {

	void onTouch(float x, float y);

	void onPosition(float anchorX, float anchorY);

	void onScale(float scale);

}
