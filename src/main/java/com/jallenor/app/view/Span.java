/*
 * Plain holder for a text range and its strings; every string field starts empty rather than null.
 */
package com.jallenor.app.view;

public class Span {
    public int spanStart, spanEnd;
    public String source = "", key = "", link = "", title ="";
}
