package com.jallenor.app.view;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * TextView for server texts: HTML tags are rendered, and every "{...}" part is shown without its
 * braces in the highlight colour, e.g. "送{5}元" shows "送5元" with "5" highlighted.
 */
public class RichTextView extends TextView {

	private static final String HIGHLIGHT_COLOR = "#ff6600";
	/**
	 * Only '<' followed by a letter or '/' counts as a tag, so "a < b" stays plain text.
	 */
	private static final Pattern HTML_TAG = Pattern.compile("<[a-zA-Z/][^>]*>");

	public RichTextView(Context context) {
		super(context);
	}

	public RichTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RichTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setText(String text) {
		// Null is shown as empty text.
		if (text == null) {
			text = "";
		}
		SpannableStringBuilder builder;
		// Plain texts are not passed through Html, which would fold their line breaks.
		if (HTML_TAG.matcher(text).find()) {
			builder = new SpannableStringBuilder(Html.fromHtml(text));
		} else {
			builder = new SpannableStringBuilder(text);
		}
		// Braces are looked for in the rendered text, so the offsets match the builder, not the
		// raw HTML.
		ArrayList<Span> spans = new BraceSpan().getSpans(builder.toString(), null);
		// Replaced from the end so the offsets of the earlier spans stay valid.
		for (int i = spans.size() - 1; i >= 0; i--) {
			Span span = spans.get(i);
			// E.g. in "送{5}元" the range 1 to 4 becomes "5" and the highlight covers 1 to 2.
			builder.replace(span.spanStart, span.spanEnd, span.key);
			builder.setSpan(new NoLineClickSpan(HIGHLIGHT_COLOR, span.key, span.link, span.title),
					span.spanStart, span.spanStart + span.key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		super.setText(builder);
	}
}
