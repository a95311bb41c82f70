package com.jallenor.app;

/**
 * Told by a shai list adapter how many pictures the loaded list holds, so the screen can show its
 * "no shai yet" text when there are none.
 */
public interface IsHavePicList {
	/**
	 * Called with 0 when the loaded list has no pictures.
	 */
	void ifTextShaiShai(int piclistnum);
}
