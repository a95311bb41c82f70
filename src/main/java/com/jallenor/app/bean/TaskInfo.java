/*
 * Holds one process's icon, label, package name, memory size and whether it is a user task; it has
 * setters only, so its values are written by whoever fills it.
 */
package com.jallenor.app.bean;

import android.graphics.drawable.Drawable;

/**
 * A running app process as AppOpenService lists it.
 */
public class TaskInfo {

	private Drawable icon;
	private String name;
	private String packname;
	private long memsize;
	/**
	 * Defaults to false until setUserTask is called.
	 */
	private boolean userTask;

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPackname(String packname) {
		this.packname = packname;
	}

	public void setMemsize(long memsize) {
		this.memsize = memsize;
	}

	public void setUserTask(boolean userTask) {
		this.userTask = userTask;
	}
}
