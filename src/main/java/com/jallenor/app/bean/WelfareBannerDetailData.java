package com.jallenor.app.bean;

/**
 * One banner of getallbanner as the welfare page reads it: the same fields as a home banner;
 * WelfareBannerData keeps only category 2.
 */
@SuppressWarnings({ "serial" })
public class WelfareBannerDetailData extends HomeBannerDetailData {
}
