package com.jallenor.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the app's HTTP backend (test code, not the app): a tiny JSON reader and
 * writer over plain Java values (Map, List, String, Number, Boolean, null), so the server needs no
 * org.json and runs the same inside and outside Robolectric.
 */
final class Json {

	private final String s;
	private int i;

	private Json(String s) {
		this.s = s;
	}

	/** Objects come back as LinkedHashMap, arrays as ArrayList, integers as Long. */
	static Object parse(String text) {
		Json p = new Json(text);
		Object v = p.value();
		p.ws();
		if (p.i != text.length())
			throw p.error();
		return v;
	}

	static String write(Object v) {
		StringBuilder sb = new StringBuilder();
		write(sb, v);
		return sb.toString();
	}

	private static void write(StringBuilder sb, Object v) {
		if (v == null) {
			sb.append("null");
		} else if (v instanceof Map) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				if (!first)
					sb.append(',');
				first = false;
				quote(sb, String.valueOf(e.getKey()));
				sb.append(':');
				write(sb, e.getValue());
			}
			sb.append('}');
		} else if (v instanceof List) {
			sb.append('[');
			boolean first = true;
			for (Object o : (List<?>) v) {
				if (!first)
					sb.append(',');
				first = false;
				write(sb, o);
			}
			sb.append(']');
		} else if (v instanceof Number || v instanceof Boolean) {
			sb.append(v);
		} else {
			quote(sb, v.toString());
		}
	}

	private static void quote(StringBuilder sb, String str) {
		sb.append('"');
		for (int k = 0; k < str.length(); k++) {
			char c = str.charAt(k);
			switch (c) {
			case '"': sb.append("\\\""); break;
			case '\\': sb.append("\\\\"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			default:
				if (c < 0x20)
					sb.append(String.format("\\u%04x", (int) c));
				else
					sb.append(c);
			}
		}
		sb.append('"');
	}

	private Object value() {
		ws();
		if (i >= s.length())
			throw error();
		char c = s.charAt(i);
		if (c == '{') {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			i++;
			ws();
			if (peek('}'))
				return m;
			do {
				ws();
				String k = string();
				ws();
				expect(':');
				m.put(k, value());
				ws();
			} while (peek(','));
			expect('}');
			return m;
		}
		if (c == '[') {
			List<Object> l = new ArrayList<Object>();
			i++;
			ws();
			if (peek(']'))
				return l;
			do {
				l.add(value());
				ws();
			} while (peek(','));
			expect(']');
			return l;
		}
		if (c == '"')
			return string();
		if (s.startsWith("true", i)) {
			i += 4;
			return Boolean.TRUE;
		}
		if (s.startsWith("false", i)) {
			i += 5;
			return Boolean.FALSE;
		}
		if (s.startsWith("null", i)) {
			i += 4;
			return null;
		}
		int start = i;
		while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0)
			i++;
		String num = s.substring(start, i);
		if (num.isEmpty())
			throw error();
		if (num.contains(".") || num.contains("e") || num.contains("E"))
			return Double.valueOf(num);
		return Long.valueOf(num);
	}

	private String string() {
		expect('"');
		StringBuilder sb = new StringBuilder();
		while (true) {
			if (i >= s.length())
				throw error();
			char c = s.charAt(i++);
			if (c == '"')
				return sb.toString();
			if (c != '\\') {
				sb.append(c);
				continue;
			}
			char e = s.charAt(i++);
			switch (e) {
			case 'n': sb.append('\n'); break;
			case 'r': sb.append('\r'); break;
			case 't': sb.append('\t'); break;
			case 'b': sb.append('\b'); break;
			case 'f': sb.append('\f'); break;
			case 'u':
				sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
				i += 4;
				break;
			default: sb.append(e);
			}
		}
	}

	private void ws() {
		while (i < s.length() && Character.isWhitespace(s.charAt(i)))
			i++;
	}

	private boolean peek(char c) {
		if (i < s.length() && s.charAt(i) == c) {
			i++;
			return true;
		}
		return false;
	}

	private void expect(char c) {
		if (!peek(c))
			throw error();
	}

	private IllegalArgumentException error() {
		return new IllegalArgumentException("bad JSON at " + i);
	}
}
