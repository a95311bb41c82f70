/*
 * Maps an RP value to a level from 0 to 5 with lower bounds 2, 10, 40, 80, 160; e.g. 39 gives 2,
 * 160 gives 5.
 */
package com.jallenor.app.utils;

/**
 * 第一级2：0-2, 第二级8：2-10，第三级30:10-40，第四级40:40-80，
 * 第五级80:80-160，结束:160以上
 */

public class RPUtils {

	public static int getRPLevelFromValue(int rpValue) {
		int level=0;
		if (rpValue < 2) {
			level = 0;
		} else if (rpValue < 10) {
			level = 1;
		} else if (rpValue < 40) {
			level = 2;
		}else if (rpValue<80){
			level = 3;
		}else if (rpValue<160){
			level = 4;
		}else {
			level = 5;
		}
		
		return level;
	}
	
}
