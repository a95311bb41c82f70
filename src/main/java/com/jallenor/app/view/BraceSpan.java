/*
 * Span extractor that reuses BaseSpan parsing but always drops the path.
 */
package com.jallenor.app.view;

import java.util.ArrayList;

public class BraceSpan extends BaseSpan{
	@Override
	public ArrayList<Span> getSpans(String body, String path) {
		return super.getSpans(body, null);
	}
}
