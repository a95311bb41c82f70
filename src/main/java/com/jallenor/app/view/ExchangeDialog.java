/*
 * Builder only stores texts and listeners. create() builds the whole view tree in code: a white
 * vertical column with an optional title and message above a row of buttons, set as the dialog's
 * content. Each button's click either calls its listener with the dialog and BUTTON_NEGATIVE or
 * BUTTON_POSITIVE, or dismisses the dialog when no listener was given. The setters can be called
 * in any order before create, and create can be called again to build a new dialog from the same
 * settings.
 */
package com.jallenor.app.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Confirmation dialog for exchanging goods: title, message and up to two buttons, put together
 * by its Builder. A button without a listener just closes the dialog.
 */
public class ExchangeDialog extends Dialog {

	public ExchangeDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private final Context context;
		private String title;
		private String message;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public ExchangeDialog create() {
			final ExchangeDialog dialog = new ExchangeDialog(context);
			// This must come before setContentView, because the framework rejects window features
			// requested after the content is set.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			int pad = dp(16);

			LinearLayout root = new LinearLayout(context);
			root.setOrientation(LinearLayout.VERTICAL);
			root.setBackgroundColor(Color.WHITE);
			// At density 2, pad is 32px and the bottom padding 16px.
			root.setPadding(pad, pad, pad, pad / 2);

			// The title and message are skipped when null or empty, so no blank space is left for
			// them.
			if (!TextUtils.isEmpty(title)) {
				TextView titleView = new TextView(context);
				titleView.setText(title);
				titleView.setTextSize(18);
				titleView.setTypeface(Typeface.DEFAULT_BOLD);
				titleView.setTextColor(Color.BLACK);
				titleView.setGravity(Gravity.CENTER);
				titleView.setPadding(0, 0, 0, pad);
				root.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			if (!TextUtils.isEmpty(message)) {
				TextView messageView = new TextView(context);
				messageView.setText(message);
				messageView.setTextSize(15);
				messageView.setTextColor(Color.DKGRAY);
				messageView.setPadding(0, 0, 0, pad);
				root.addView(messageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
			}

			LinearLayout buttons = new LinearLayout(context);
			buttons.setOrientation(LinearLayout.HORIZONTAL);
			// A button is added only when its text is non-null; an empty string still yields a
			// button. Negative sits left of positive, and width 0 with weight 1 splits the row
			// evenly, so a single button takes the whole row.
			if (negativeText != null) {
				buttons.addView(makeButton(dialog, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE),
						new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			}
			if (positiveText != null) {
				buttons.addView(makeButton(dialog, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE),
						new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			}
			root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));

			dialog.setContentView(root);
			return dialog;
		}

		private Button makeButton(final ExchangeDialog dialog, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			Button button = new Button(context);
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A listener replaces the dismiss, so the listener must dismiss the dialog
					// itself if the dialog should close.
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
			return button;
		}

		private int dp(int value) {
			// Rounds half up: 16dp at density 1.5 gives 24.5, which is truncated to 24px.
			return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
		}
	}
}
