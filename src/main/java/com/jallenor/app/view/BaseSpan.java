package com.jallenor.app.view;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the marked parts of a text: every "{...}" becomes a Span whose source is the whole match
 * (braces included), whose key is the text between the braces and whose link is the given path
 * (left empty when the path is null).
 */
public class BaseSpan {

	/**
	 * [^{}]* rules out nested braces: in "{a{b}}" only "{b}" matches, and "{}" matches with an
	 * empty key.
	 */
	private static final Pattern BRACES = Pattern.compile("\\{([^{}]*)\\}");

	public ArrayList<Span> getSpans(String body, String path) {
		ArrayList<Span> spans = new ArrayList<Span>();
		if (body == null) {
			return spans;
		}
		Matcher m = BRACES.matcher(body);
		while (m.find()) {
			Span span = new Span();
			// Offsets index into the body as given, and the end is exclusive.
			span.spanStart = m.start();
			span.spanEnd = m.end();
			span.source = m.group();
			span.key = m.group(1);
			if (path != null) {
				span.link = path;
			}
			spans.add(span);
		}
		return spans;
	}
}
