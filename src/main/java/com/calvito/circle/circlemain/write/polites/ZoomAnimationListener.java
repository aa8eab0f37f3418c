/*
 * Callbacks receiving a target zoom with its focus point, and a completion signal.
 */
package com.calvito.circle.circlemain.write.polites;

public interface ZoomAnimationListener {

	void onZoom(float targetZoom, float focusX, float focusY);

	void onComplete();

}
