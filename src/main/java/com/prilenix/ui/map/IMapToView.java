/*
 * Receives text or GeneralPoint values, each tagged with an int type, plus target points to save.
 */
package com.prilenix.ui.map;

import com.prilenix.common.coordinate.point.GeneralPoint;

public interface IMapToView {

	void showString(String string, int type);

	void showString(GeneralPoint generalPoint, int type);

	void TargetPointToBeSave(GeneralPoint targetPoint);

}
