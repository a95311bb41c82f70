/*
 * Styles a clickable text span in a colour string parsed by Color.parseColor when drawn, without
 * underline; onClick does nothing and key, link and title are only stored.
 */
package com.jallenor.app.view;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class NoLineClickSpan extends ClickableSpan {

	private String colors = "";
	private String key = "";
	private String link = "";
	private String title = "";

	public NoLineClickSpan(String colors, String key, String link, String title) {
		super();
		this.colors = colors;
		this.key = key;
		this.link = link;
		this.title = title;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(Color.parseColor(colors));
		ds.setUnderlineText(false);
	}
	
	@Override
	public void onClick(View widget) {
	}
	
}
