// Stand-in for the WheelView picker widget (com.guozg.wheelview): hears the current item change.
package com.guozg.wheelview.views;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
