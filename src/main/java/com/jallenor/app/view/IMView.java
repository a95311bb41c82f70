/*
 * Inflates R.layout.fragment_item into itself from each constructor and keeps the context; it adds
 * no behavior of its own.
 */
package com.jallenor.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.jallenor.app.R;

@SuppressLint("ResourceAsColor")
public class IMView extends RelativeLayout {

	private Context mContext;

	public IMView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public IMView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public IMView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Every constructor calls this once, after the superclass is set up.
	 */
	private void init(Context context) {
		mContext = context;
		inflate(getContext(), R.layout.fragment_item, this);
	}
}
