/*
 * Provides static helpers for an Android app: parsing and formatting times, relative-time labels
 * in Chinese, a click-rate gate, reading a manifest meta-data value, replacing hexadecimal
 * code-point text with characters, a storage path, a file's byte size and a foreground check.
 * Every time helper takes a count of seconds since the epoch. The relative-time helpers first turn
 * that count into text with timestampToStr, then parse the text back with getDateByString, and
 * compare the result with the current clock. isFastDoubleClick keeps the only mutable state, two
 * static fields that all callers share. The remaining helpers stand alone and report failures by
 * returning null, zero or false instead of throwing.
 */
package com.jallenor.app;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A holder of static methods that is used without creating an instance. Its only mutable state is
 * the last-click timestamp, which every caller of isFastDoubleClick reads and writes.
 */
public class Utils {
    /**
     * Parses text in the fixed pattern year-month-day hour:minute:second using the default locale
     * and time zone. A null argument, or text that fails to parse, gives a null result.
     * SimpleDateFormat.parse(String) reads from the start of the text and ignores any trailing
     * characters.
     */
    public static Date getDateByString(String time) {
        Date date = null;
        if (time != null) {
            // This pattern matches the one timestampToStr writes, so the relative-time helpers can
            // parse that output back into a Date.
            String date_format = "yyyy-MM-dd HH:mm:ss";
            // A new formatter is built on each call because a shared SimpleDateFormat instance is
            // not thread-safe. The formatter is lenient by default, so an out-of-range field rolls
            // over instead of failing; for example, minute 61 becomes the first minute of the next
            // hour.
            SimpleDateFormat format = new SimpleDateFormat(date_format);
            try {
                // On a ParseException control goes to the catch with date still null, so the
                // caller receives null.
                date = format.parse(time);
            } catch (ParseException e) {
                // The failure is only printed. The caller must check for null, as the
                // relative-time helpers do.
                e.printStackTrace();
            }
        }
        // The result is null for null input or unparseable text; otherwise it is the parsed
        // instant.
        return date;
    }

    /**
     * Formats a count of seconds since the epoch as year-month-day hour:minute:second in the
     * default time zone. For example, a dateline of 90 becomes 90000 milliseconds before
     * formatting.
     */
    public static String timestampToStr(long dateline) {
        // The argument is in seconds, and Timestamp expects milliseconds, hence the multiplication
        // by 1000. The multiplication is done in long arithmetic because dateline is already a
        // long.
        Timestamp timestamp = new Timestamp(dateline * 1000L);

        // The pattern must stay identical to the one in getDateByString, because the relative-time
        // helpers parse this method's output with that method.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // Timestamp extends Date, so format accepts it directly. The output has no fractional
        // seconds.
        return df.format(timestamp);
    }

    /**
     * Formats the same seconds-since-epoch input as timestampToStr but stops at minutes. Seconds
     * are truncated, not rounded, so 59 seconds past a minute still shows that minute.
     */
    public static String getStringDate(long dateline) {
        Timestamp timestamp = new Timestamp(dateline * 1000L);

        // The pattern has no seconds field, so this output does not fit the pattern
        // getDateByString expects and is meant only for display.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        return df.format(timestamp);
    }

    /**
     * The millisecond time of the last click that was accepted. It starts at 0, so the first call
     * sees a huge gap and is accepted.
     */
    private static long lastClickTime;
    /**
     * The window, in milliseconds, within which a later click counts as fast. No code here assigns
     * it after initialization.
     */
    private static long delayTime = 800L;
    /**
     *
     * 方法描述：是否快速点击
     * @return 是否快速点击
     */
    public static boolean isFastDoubleClick()
    {
        // Reads the wall clock, so the gap below comes from System.currentTimeMillis and can jump
        // if the system time is changed.
        long time = System.currentTimeMillis();
        // The gap is measured from the last accepted click, not from the last call.
        long timeD = time - lastClickTime;
        // Only a gap strictly between 0 and 800 ms counts as fast. A gap of 0 (the same
        // millisecond) or a negative gap (the clock moved backwards) is treated as a normal click.
        // A gap of exactly 800 is also accepted.
        if (0 < timeD && timeD < delayTime) {
            // A rejected click returns here without touching lastClickTime, so the window stays
            // anchored at the accepted click. For example, with clicks at 1000, 1500, 1700 and
            // 1850 ms, the click at 1000 is accepted, 1500 (gap 500) and 1700 (gap 700) are
            // rejected, and 1850 (gap 850) is accepted even though it comes only 150 ms after the
            // previous tap.
            return true;
        }
        // Only accepted clicks reach this line and restart the window. The static field is read
        // and written without synchronization, so concurrent callers share it as is.
        lastClickTime = time;
        return false;
    }

    /**
     * Builds a relative label for a time given in seconds since the epoch: years, days, hours or
     * minutes ago, or 在线 (online) for the last five minutes. The result is null only when the
     * round trip through text fails to parse.
     */
    public static String getShortTime(long dateline) {

        // Remains null unless the parse below yields a Date.
        String shortstring = null;

        // The seconds are formatted to text and then parsed back. For a whole number of seconds
        // this normally lands on the same instant, dateline times 1000.
        String time = Utils.timestampToStr(dateline);

        Date date = Utils.getDateByString(time);

        // A null date skips every branch, so the method returns null and the caller must handle
        // that.
        if (date != null)

        {

            // Current wall-clock time in milliseconds, to compare with date.getTime().
            long now = Calendar.getInstance().getTimeInMillis();

            // Elapsed whole seconds, truncated toward zero. A dateline in the future gives a
            // negative value, which fails every threshold below and falls to the final else.
            long deltime = (now - date.getTime()) / 1000;

            // 31536000 is 365 × 24 × 3600, so a year here is a fixed 365 days with no leap-year
            // adjustment. All comparisons are strict, so exactly 31536000 seconds goes to the day
            // branch and shows 365 days.
            if (deltime > 31536000) {

                // Whole years, truncated. For example, 70000000 seconds gives 70000000 / 31536000
                // = 2, so the label is 2年前 (2 years ago).
                shortstring = (int) (deltime / 31536000) + "年前";

            } else if (deltime > 24 * 3600) {

                // Reached for more than 86400 seconds up to one year. For example, 90000 seconds
                // gives 90000 / 86400 = 1, so the label is 1天前 (1 day ago). Exactly 86400 seconds
                // falls through to the hour branch and shows 24 hours.
                shortstring = (int) (deltime / (24 * 3600)) + "天前";

            } else if (deltime > 3600) {

                // Reached for more than 3600 seconds up to one day. For example, 7300 seconds
                // gives 7300 / 3600 = 2, so the label is 2小时前 (2 hours ago). Exactly 3600 seconds
                // shows 60 minutes in the next branch.
                shortstring = (int) (deltime / 3600) + "小时前";

            } else if (deltime > 300) {

                // The minute label starts only above 300 seconds, so the smallest value shown is
                // 5; 301 seconds gives 301 / 60 = 5, so the label is 5分前 (5 minutes ago).
                shortstring = (int) (deltime / 60) + "分前";

            } else {

                // Covers 0 to 300 seconds and every negative (future) difference.
                shortstring = "在线";

            }

        }

        return shortstring;

    }

    /**
     * Computes the same buckets as getShortTime, with the same thresholds and truncation, and
     * returns null under the same conditions. The only difference is the label for 300 seconds or
     * less.
     */
    public static String getActivityShortTime(long dateline) {

        String shortstring = null;

        // The seconds pass through the same text round trip as in getShortTime, so any change to
        // either format pattern affects this method too.
        String time = Utils.timestampToStr(dateline);

        Date date = Utils.getDateByString(time);

        if (date != null)

        {

            long now = Calendar.getInstance().getTimeInMillis();

            long deltime = (now - date.getTime()) / 1000;

            // The same fixed 365-day year applies: exactly 31536000 seconds shows 365 days.
            if (deltime > 31536000) {

                shortstring = (int) (deltime / 31536000) + "年前";

            } else if (deltime > 24 * 3600) {

                shortstring = (int) (deltime / (24 * 3600)) + "天前";

            } else if (deltime > 3600) {

                shortstring = (int) (deltime / 3600) + "小时前";

            } else if (deltime > 300) {

                // As in getShortTime, minutes appear only above 300 seconds, so 360 seconds gives
                // 6分前.
                shortstring = (int) (deltime / 60) + "分前";

            } else {

                // 刚刚 (just now) is returned for any difference up to 300 seconds, including
                // negative differences from future timestamps.
                shortstring = "刚刚";

            }

        }

        return shortstring;

    }

    /**
     * Has no year bucket. Any time older than seven days collapses to one fixed label. The day,
     * hour and minute rules and the 在线 fallback match getShortTime.
     */
    public static String getPersonInfoShortTime(long dateline) {

        String shortstring = null;

        String time = Utils.timestampToStr(dateline);

        Date date = Utils.getDateByString(time);

        if (date != null)

        {

            // Current time, taken once per call; the label is relative to the moment of the call.
            long now = Calendar.getInstance().getTimeInMillis();

            long deltime = (now - date.getTime()) / 1000;

            // 7 × 24 × 3600 = 604800 seconds. Above that, the exact age is discarded.
            if (deltime > 7*24 * 3600) {

                // This is the same text the day branch produces for exactly 604800 seconds (604800
                // / 86400 = 7), so 7天前 stands for seven days or more.
                shortstring = "7天前";

            } else if (deltime > 24 * 3600) {

                // Covers more than one day up to 604800 seconds, so this branch shows 1 to 7 days.
                shortstring = (int) (deltime / (24 * 3600)) + "天前";

            } else if (deltime > 3600) {

                shortstring = (int) (deltime / 3600) + "小时前";

            } else if (deltime > 300) {

                // As in getShortTime, minutes start above 300 seconds, with 5 as the smallest
                // value shown.
                shortstring = (int) (deltime / 60) + "分前";

            } else {

                // Up to 300 seconds, or a future time, yields 在线 here as well.
                shortstring = "在线";

            }

        }

        return shortstring;

    }

    /**
     * Like getPersonInfoShortTime, it caps at seven days, but the minute bucket starts above 60
     * seconds and the fallback label is 刚刚.
     */
    public static String getActionShortTime(long dateline) {

        String shortstring = null;

        String time = Utils.timestampToStr(dateline);

        Date date = Utils.getDateByString(time);

        if (date != null)

        {

            long now = Calendar.getInstance().getTimeInMillis();

            // Elapsed whole seconds. Negative differences from future times fall to the final
            // branch.
            long deltime = (now - date.getTime()) / 1000;

            // Any age over 604800 seconds gives the fixed seven-day label.
            if (deltime > 7*24 * 3600) {

                shortstring = "7天前";

            } else if (deltime > 24 * 3600) {

                shortstring = (int) (deltime / (24 * 3600)) + "天前";

            } else if (deltime > 3600) {

                shortstring = (int) (deltime / 3600) + "小时前";

            } else if (deltime > 60) {

                shortstring = (int) (deltime / 60) + "分前";

            } else {

                // Only differences of 60 seconds or less, or future times, reach this branch.
                shortstring = "刚刚";

            }

        }

        return shortstring;

    }

    /**
     * Returns the string form of one meta-data entry declared for this app's package, or null. It
     * returns null for a null context or empty key, when no meta-data exists, and when any
     * exception occurs during lookup.
     */
    public static String getAppMetaData(Context ctx, String key) {

        // TextUtils.isEmpty covers both null and the empty string, so neither reaches the package
        // lookup.
        if (ctx == null || TextUtils.isEmpty(key)) {
            return null;
        }
        // Stays null on every path that does not reach the assignment below.
        String resultData = null;
        try {
            // The package manager belongs to the given context. The package name comes from the
            // same context, so the app looks up its own entry.
            PackageManager packageManager = ctx.getPackageManager();
            if (packageManager != null) {
                // Without PackageManager.GET_META_DATA the returned ApplicationInfo has no
                // meta-data bundle. PackageManager.NameNotFoundException from this call is caught
                // by the general catch below.
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    // The bundle is null when the package declares no meta-data at all.
                    if (applicationInfo.metaData != null) {
                        // Bundle.get returns an Object, so a number declared in meta-data comes
                        // back as its decimal text. If the key is absent, get returns null, the
                        // toString call throws, and the catch leaves resultData null.
                        resultData = applicationInfo.metaData.get(key).toString();
                    }
                }

            }
        } catch (Exception e) {
            // Any failure, including a missing key, is only printed. The method then returns null.
            e.printStackTrace();
        }


        // Null means "not available" for every failure cause; callers cannot tell which cause it
        // was.
        return resultData;
    }
    /*方法说明：将字符串中的 "0x" 十六进制码点文本转换为 emoji
     * @param test         传入字符串
     */
    public static String getXuanyan(String test) {

        // Each step replaces every occurrence of one literal token, "0x" followed by uppercase hex
        // digits, with the character at that code point. The patterns contain only letters and
        // digits, so replaceAll matches them literally. Matching is case-sensitive, so "0x26c4" in
        // lowercase is left as it is. A null argument throws a NullPointerException on this first
        // call. Text with no matching token comes back equal to the input.
        test = test.replaceAll("0x2600", String.valueOf((char) 0x2600));
        test = test.replaceAll("0x2601", String.valueOf((char) 0x2601));
        test = test.replaceAll("0x2614", String.valueOf((char) 0x2614));
        test = test.replaceAll("0x26C4", String.valueOf((char) 0x26C4));
        test = test.replaceAll("0x26A1", String.valueOf((char) 0x26A1));
        // Code points above 0xFFFF do not fit in one char, so Character.toChars returns two
        // surrogate chars. The seven-character token therefore becomes a string of length 2, while
        // a six-character four-digit token becomes a single char.
        test = test.replaceAll("0x1F300", String.valueOf(Character.toChars(0x1F300)));
        test = test.replaceAll("0x1F301", String.valueOf(Character.toChars(0x1F301)));
        test = test.replaceAll("0x1F302", String.valueOf(Character.toChars(0x1F302)));
        test = test.replaceAll("0x1F303", String.valueOf(Character.toChars(0x1F303)));
        test = test.replaceAll("0x1F304", String.valueOf(Character.toChars(0x1F304)));
        test = test.replaceAll("0x1F305", String.valueOf(Character.toChars(0x1F305)));
        test = test.replaceAll("0x1F306", String.valueOf(Character.toChars(0x1F306)));
        test = test.replaceAll("0x1F307", String.valueOf(Character.toChars(0x1F307)));
        test = test.replaceAll("0x1F308", String.valueOf(Character.toChars(0x1F308)));
        // Each replacement inserts only non-ASCII characters, so the output of one step can never
        // form a token that a later step matches. Text between tokens is never joined by a
        // replacement. As a result, the order of steps matters only when two tokens overlap in the
        // input.
        test = test.replaceAll("0x2744", String.valueOf((char) 0x2744));
        test = test.replaceAll("0x26C5", String.valueOf((char) 0x26C5));
        test = test.replaceAll("0x1F309", String.valueOf(Character.toChars(0x1F309)));
        test = test.replaceAll("0x1F30A", String.valueOf(Character.toChars(0x1F30A)));
        test = test.replaceAll("0x1F30B", String.valueOf(Character.toChars(0x1F30B)));
        test = test.replaceAll("0x1F30C", String.valueOf(Character.toChars(0x1F30C)));
        test = test.replaceAll("0x1F30F", String.valueOf(Character.toChars(0x1F30F)));
        test = test.replaceAll("0x1F311", String.valueOf(Character.toChars(0x1F311)));
        test = test.replaceAll("0x1F314", String.valueOf(Character.toChars(0x1F314)));
        // Where tokens overlap, as in "0x2600x1F300", where the last zero of the first token also
        // starts the second, the earlier line in this sequence wins. Here the four-digit token is
        // replaced first and the five-digit one no longer matches.
        test = test.replaceAll("0x1F313", String.valueOf(Character.toChars(0x1F313)));
        test = test.replaceAll("0x1F319", String.valueOf(Character.toChars(0x1F319)));
        test = test.replaceAll("0x1F315", String.valueOf(Character.toChars(0x1F315)));
        test = test.replaceAll("0x1F31B", String.valueOf(Character.toChars(0x1F31B)));
        test = test.replaceAll("0x1F31F", String.valueOf(Character.toChars(0x1F31F)));
        test = test.replaceAll("0x1F320", String.valueOf(Character.toChars(0x1F320)));
        // Every five-digit token begins with 0x1F and no four-digit token does, so no listed token
        // is a prefix of another. An unlisted longer run such as "0x26001" still has its first six
        // characters replaced, leaving the trailing digit in place.
        test = test.replaceAll("0x1F550", String.valueOf(Character.toChars(0x1F550)));
        test = test.replaceAll("0x1F551", String.valueOf(Character.toChars(0x1F551)));
        test = test.replaceAll("0x1F552", String.valueOf(Character.toChars(0x1F552)));
        test = test.replaceAll("0x1F553", String.valueOf(Character.toChars(0x1F553)));
        test = test.replaceAll("0x1F554", String.valueOf(Character.toChars(0x1F554)));
        test = test.replaceAll("0x1F555", String.valueOf(Character.toChars(0x1F555)));
        test = test.replaceAll("0x1F556", String.valueOf(Character.toChars(0x1F556)));
        test = test.replaceAll("0x1F557", String.valueOf(Character.toChars(0x1F557)));
        test = test.replaceAll("0x1F558", String.valueOf(Character.toChars(0x1F558)));
        test = test.replaceAll("0x1F559", String.valueOf(Character.toChars(0x1F559)));
        test = test.replaceAll("0x1F55A", String.valueOf(Character.toChars(0x1F55A)));
        test = test.replaceAll("0x1F55B", String.valueOf(Character.toChars(0x1F55B)));
        test = test.replaceAll("0x231A", String.valueOf((char) 0x231A));
        test = test.replaceAll("0x231B", String.valueOf((char) 0x231B));
        test = test.replaceAll("0x23F0", String.valueOf((char) 0x23F0));
        test = test.replaceAll("0x23F3", String.valueOf((char) 0x23F3));
        test = test.replaceAll("0x2648", String.valueOf((char) 0x2648));
        test = test.replaceAll("0x2649", String.valueOf((char) 0x2649));
        test = test.replaceAll("0x264A", String.valueOf((char) 0x264A));
        test = test.replaceAll("0x264B", String.valueOf((char) 0x264B));
        test = test.replaceAll("0x264C", String.valueOf((char) 0x264C));
        test = test.replaceAll("0x264D", String.valueOf((char) 0x264D));
        test = test.replaceAll("0x264E", String.valueOf((char) 0x264E));
        test = test.replaceAll("0x264F", String.valueOf((char) 0x264F));
        test = test.replaceAll("0x2650", String.valueOf((char) 0x2650));
        test = test.replaceAll("0x2651", String.valueOf((char) 0x2651));
        test = test.replaceAll("0x2652", String.valueOf((char) 0x2652));
        test = test.replaceAll("0x2653", String.valueOf((char) 0x2653));
        test = test.replaceAll("0x26CE", String.valueOf((char) 0x26CE));
        test = test.replaceAll("0x1F340", String.valueOf(Character.toChars(0x1F340)));
        test = test.replaceAll("0x1F337", String.valueOf(Character.toChars(0x1F337)));
        test = test.replaceAll("0x1F331", String.valueOf(Character.toChars(0x1F331)));
        test = test.replaceAll("0x1F341", String.valueOf(Character.toChars(0x1F341)));
        test = test.replaceAll("0x1F338", String.valueOf(Character.toChars(0x1F338)));
        test = test.replaceAll("0x1F339", String.valueOf(Character.toChars(0x1F339)));
        test = test.replaceAll("0x1F342", String.valueOf(Character.toChars(0x1F342)));
        test = test.replaceAll("0x1F343", String.valueOf(Character.toChars(0x1F343)));
        test = test.replaceAll("0x1F33A", String.valueOf(Character.toChars(0x1F33A)));
        test = test.replaceAll("0x1F33B", String.valueOf(Character.toChars(0x1F33B)));
        test = test.replaceAll("0x1F334", String.valueOf(Character.toChars(0x1F334)));
        test = test.replaceAll("0x1F335", String.valueOf(Character.toChars(0x1F335)));
        test = test.replaceAll("0x1F33E", String.valueOf(Character.toChars(0x1F33E)));
        test = test.replaceAll("0x1F33D", String.valueOf(Character.toChars(0x1F33D)));
        test = test.replaceAll("0x1F344", String.valueOf(Character.toChars(0x1F344)));
        test = test.replaceAll("0x1F330", String.valueOf(Character.toChars(0x1F330)));
        test = test.replaceAll("0x1F33C", String.valueOf(Character.toChars(0x1F33C)));
        test = test.replaceAll("0x1F33F", String.valueOf(Character.toChars(0x1F33F)));
        test = test.replaceAll("0x1F352", String.valueOf(Character.toChars(0x1F352)));
        test = test.replaceAll("0x1F34C", String.valueOf(Character.toChars(0x1F34C)));
        test = test.replaceAll("0x1F34E", String.valueOf(Character.toChars(0x1F34E)));
        test = test.replaceAll("0x1F34A", String.valueOf(Character.toChars(0x1F34A)));
        test = test.replaceAll("0x1F353", String.valueOf(Character.toChars(0x1F353)));
        test = test.replaceAll("0x1F349", String.valueOf(Character.toChars(0x1F349)));
        test = test.replaceAll("0x1F345", String.valueOf(Character.toChars(0x1F345)));
        test = test.replaceAll("0x1F346", String.valueOf(Character.toChars(0x1F346)));
        test = test.replaceAll("0x1F348", String.valueOf(Character.toChars(0x1F348)));
        test = test.replaceAll("0x1F34D", String.valueOf(Character.toChars(0x1F34D)));
        test = test.replaceAll("0x1F347", String.valueOf(Character.toChars(0x1F347)));
        test = test.replaceAll("0x1F351", String.valueOf(Character.toChars(0x1F351)));
        test = test.replaceAll("0x1F34F", String.valueOf(Character.toChars(0x1F34F)));
        test = test.replaceAll("0x1F440", String.valueOf(Character.toChars(0x1F440)));
        test = test.replaceAll("0x1F442", String.valueOf(Character.toChars(0x1F442)));
        test = test.replaceAll("0x1F443", String.valueOf(Character.toChars(0x1F443)));
        test = test.replaceAll("0x1F444", String.valueOf(Character.toChars(0x1F444)));
        test = test.replaceAll("0x1F445", String.valueOf(Character.toChars(0x1F445)));
        test = test.replaceAll("0x1F484", String.valueOf(Character.toChars(0x1F484)));
        test = test.replaceAll("0x1F485", String.valueOf(Character.toChars(0x1F485)));
        test = test.replaceAll("0x1F486", String.valueOf(Character.toChars(0x1F486)));
        test = test.replaceAll("0x1F487", String.valueOf(Character.toChars(0x1F487)));
        test = test.replaceAll("0x1F488", String.valueOf(Character.toChars(0x1F488)));
        test = test.replaceAll("0x1F464", String.valueOf(Character.toChars(0x1F464)));
        test = test.replaceAll("0x1F466", String.valueOf(Character.toChars(0x1F466)));
        test = test.replaceAll("0x1F467", String.valueOf(Character.toChars(0x1F467)));
        test = test.replaceAll("0x1F468", String.valueOf(Character.toChars(0x1F468)));
        test = test.replaceAll("0x1F469", String.valueOf(Character.toChars(0x1F469)));
        test = test.replaceAll("0x1F46A", String.valueOf(Character.toChars(0x1F46A)));
        test = test.replaceAll("0x1F46B", String.valueOf(Character.toChars(0x1F46B)));
        test = test.replaceAll("0x1F46E", String.valueOf(Character.toChars(0x1F46E)));
        test = test.replaceAll("0x1F46F", String.valueOf(Character.toChars(0x1F46F)));
        test = test.replaceAll("0x1F470", String.valueOf(Character.toChars(0x1F470)));
        test = test.replaceAll("0x1F471", String.valueOf(Character.toChars(0x1F471)));
        test = test.replaceAll("0x1F472", String.valueOf(Character.toChars(0x1F472)));
        test = test.replaceAll("0x1F473", String.valueOf(Character.toChars(0x1F473)));
        test = test.replaceAll("0x1F474", String.valueOf(Character.toChars(0x1F474)));
        test = test.replaceAll("0x1F475", String.valueOf(Character.toChars(0x1F475)));
        test = test.replaceAll("0x1F476", String.valueOf(Character.toChars(0x1F476)));
        test = test.replaceAll("0x1F477", String.valueOf(Character.toChars(0x1F477)));
        test = test.replaceAll("0x1F478", String.valueOf(Character.toChars(0x1F478)));
        test = test.replaceAll("0x1F479", String.valueOf(Character.toChars(0x1F479)));
        test = test.replaceAll("0x1F47A", String.valueOf(Character.toChars(0x1F47A)));
        test = test.replaceAll("0x1F47B", String.valueOf(Character.toChars(0x1F47B)));
        test = test.replaceAll("0x1F47C", String.valueOf(Character.toChars(0x1F47C)));
        test = test.replaceAll("0x1F47D", String.valueOf(Character.toChars(0x1F47D)));
        test = test.replaceAll("0x1F47E", String.valueOf(Character.toChars(0x1F47E)));
        test = test.replaceAll("0x1F47F", String.valueOf(Character.toChars(0x1F47F)));
        test = test.replaceAll("0x1F480", String.valueOf(Character.toChars(0x1F480)));
        test = test.replaceAll("0x1F481", String.valueOf(Character.toChars(0x1F481)));
        test = test.replaceAll("0x1F482", String.valueOf(Character.toChars(0x1F482)));
        test = test.replaceAll("0x1F483", String.valueOf(Character.toChars(0x1F483)));
        // Each step builds a new String only when its token occurs. replaceAll compiles its
        // pattern on every call, so one invocation of this method compiles and scans once per
        // line, whatever the input contains.
        test = test.replaceAll("0x1F40C", String.valueOf(Character.toChars(0x1F40C)));
        test = test.replaceAll("0x1F40D", String.valueOf(Character.toChars(0x1F40D)));
        test = test.replaceAll("0x1F40E", String.valueOf(Character.toChars(0x1F40E)));
        test = test.replaceAll("0x1F414", String.valueOf(Character.toChars(0x1F414)));
        test = test.replaceAll("0x1F417", String.valueOf(Character.toChars(0x1F417)));
        test = test.replaceAll("0x1F42B", String.valueOf(Character.toChars(0x1F42B)));
        test = test.replaceAll("0x1F418", String.valueOf(Character.toChars(0x1F418)));
        test = test.replaceAll("0x1F428", String.valueOf(Character.toChars(0x1F428)));
        test = test.replaceAll("0x1F412", String.valueOf(Character.toChars(0x1F412)));
        test = test.replaceAll("0x1F411", String.valueOf(Character.toChars(0x1F411)));
        test = test.replaceAll("0x1F419", String.valueOf(Character.toChars(0x1F419)));
        test = test.replaceAll("0x1F41A", String.valueOf(Character.toChars(0x1F41A)));
        test = test.replaceAll("0x1F41B", String.valueOf(Character.toChars(0x1F41B)));
        test = test.replaceAll("0x1F41C", String.valueOf(Character.toChars(0x1F41C)));
        test = test.replaceAll("0x1F41D", String.valueOf(Character.toChars(0x1F41D)));
        test = test.replaceAll("0x1F41E", String.valueOf(Character.toChars(0x1F41E)));
        test = test.replaceAll("0x1F420", String.valueOf(Character.toChars(0x1F420)));
        test = test.replaceAll("0x1F421", String.valueOf(Character.toChars(0x1F421)));
        test = test.replaceAll("0x1F422", String.valueOf(Character.toChars(0x1F422)));
        test = test.replaceAll("0x1F424", String.valueOf(Character.toChars(0x1F424)));
        test = test.replaceAll("0x1F425", String.valueOf(Character.toChars(0x1F425)));
        test = test.replaceAll("0x1F426", String.valueOf(Character.toChars(0x1F426)));
        test = test.replaceAll("0x1F423", String.valueOf(Character.toChars(0x1F423)));
        test = test.replaceAll("0x1F427", String.valueOf(Character.toChars(0x1F427)));
        test = test.replaceAll("0x1F429", String.valueOf(Character.toChars(0x1F429)));
        test = test.replaceAll("0x1F41F", String.valueOf(Character.toChars(0x1F41F)));
        test = test.replaceAll("0x1F42C", String.valueOf(Character.toChars(0x1F42C)));
        test = test.replaceAll("0x1F42D", String.valueOf(Character.toChars(0x1F42D)));
        test = test.replaceAll("0x1F42F", String.valueOf(Character.toChars(0x1F42F)));
        test = test.replaceAll("0x1F431", String.valueOf(Character.toChars(0x1F431)));
        test = test.replaceAll("0x1F433", String.valueOf(Character.toChars(0x1F433)));
        test = test.replaceAll("0x1F434", String.valueOf(Character.toChars(0x1F434)));
        test = test.replaceAll("0x1F435", String.valueOf(Character.toChars(0x1F435)));
        test = test.replaceAll("0x1F436", String.valueOf(Character.toChars(0x1F436)));
        test = test.replaceAll("0x1F437", String.valueOf(Character.toChars(0x1F437)));
        test = test.replaceAll("0x1F43B", String.valueOf(Character.toChars(0x1F43B)));
        test = test.replaceAll("0x1F439", String.valueOf(Character.toChars(0x1F439)));
        test = test.replaceAll("0x1F43A", String.valueOf(Character.toChars(0x1F43A)));
        test = test.replaceAll("0x1F42E", String.valueOf(Character.toChars(0x1F42E)));
        test = test.replaceAll("0x1F430", String.valueOf(Character.toChars(0x1F430)));
        test = test.replaceAll("0x1F438", String.valueOf(Character.toChars(0x1F438)));
        test = test.replaceAll("0x1F43E", String.valueOf(Character.toChars(0x1F43E)));
        test = test.replaceAll("0x1F432", String.valueOf(Character.toChars(0x1F432)));
        test = test.replaceAll("0x1F43C", String.valueOf(Character.toChars(0x1F43C)));
        test = test.replaceAll("0x1F43D", String.valueOf(Character.toChars(0x1F43D)));
        test = test.replaceAll("0x1F620", String.valueOf(Character.toChars(0x1F620)));
        test = test.replaceAll("0x1F629", String.valueOf(Character.toChars(0x1F629)));
        test = test.replaceAll("0x1F632", String.valueOf(Character.toChars(0x1F632)));
        test = test.replaceAll("0x1F61E", String.valueOf(Character.toChars(0x1F61E)));
        test = test.replaceAll("0x1F635", String.valueOf(Character.toChars(0x1F635)));
        test = test.replaceAll("0x1F630", String.valueOf(Character.toChars(0x1F630)));
        test = test.replaceAll("0x1F612", String.valueOf(Character.toChars(0x1F612)));
        test = test.replaceAll("0x1F60D", String.valueOf(Character.toChars(0x1F60D)));
        test = test.replaceAll("0x1F624", String.valueOf(Character.toChars(0x1F624)));
        test = test.replaceAll("0x1F61C", String.valueOf(Character.toChars(0x1F61C)));
        test = test.replaceAll("0x1F61D", String.valueOf(Character.toChars(0x1F61D)));
        test = test.replaceAll("0x1F60B", String.valueOf(Character.toChars(0x1F60B)));
        test = test.replaceAll("0x1F618", String.valueOf(Character.toChars(0x1F618)));
        test = test.replaceAll("0x1F61A", String.valueOf(Character.toChars(0x1F61A)));
        test = test.replaceAll("0x1F637", String.valueOf(Character.toChars(0x1F637)));
        test = test.replaceAll("0x1F633", String.valueOf(Character.toChars(0x1F633)));
        test = test.replaceAll("0x1F603", String.valueOf(Character.toChars(0x1F603)));
        test = test.replaceAll("0x1F605", String.valueOf(Character.toChars(0x1F605)));
        test = test.replaceAll("0x1F606", String.valueOf(Character.toChars(0x1F606)));
        test = test.replaceAll("0x1F601", String.valueOf(Character.toChars(0x1F601)));
        test = test.replaceAll("0x1F602", String.valueOf(Character.toChars(0x1F602)));
        test = test.replaceAll("0x1F60A", String.valueOf(Character.toChars(0x1F60A)));
        // A cast to char keeps only the low 16 bits, so the cast form appears only with operands
        // no greater than 0xFFFF. Every cast operand in this method meets that bound, so each cast
        // yields exactly the code point written.
        test = test.replaceAll("0x263A", String.valueOf((char) 0x263A));
        test = test.replaceAll("0x1F604", String.valueOf(Character.toChars(0x1F604)));
        test = test.replaceAll("0x1F622", String.valueOf(Character.toChars(0x1F622)));
        test = test.replaceAll("0x1F62D", String.valueOf(Character.toChars(0x1F62D)));
        test = test.replaceAll("0x1F628", String.valueOf(Character.toChars(0x1F628)));
        test = test.replaceAll("0x1F623", String.valueOf(Character.toChars(0x1F623)));
        test = test.replaceAll("0x1F621", String.valueOf(Character.toChars(0x1F621)));
        test = test.replaceAll("0x1F60C", String.valueOf(Character.toChars(0x1F60C)));
        test = test.replaceAll("0x1F616", String.valueOf(Character.toChars(0x1F616)));
        test = test.replaceAll("0x1F614", String.valueOf(Character.toChars(0x1F614)));
        test = test.replaceAll("0x1F631", String.valueOf(Character.toChars(0x1F631)));
        test = test.replaceAll("0x1F62A", String.valueOf(Character.toChars(0x1F62A)));
        test = test.replaceAll("0x1F60F", String.valueOf(Character.toChars(0x1F60F)));
        test = test.replaceAll("0x1F613", String.valueOf(Character.toChars(0x1F613)));
        test = test.replaceAll("0x1F625", String.valueOf(Character.toChars(0x1F625)));
        test = test.replaceAll("0x1F62B", String.valueOf(Character.toChars(0x1F62B)));
        test = test.replaceAll("0x1F609", String.valueOf(Character.toChars(0x1F609)));
        test = test.replaceAll("0x1F63A", String.valueOf(Character.toChars(0x1F63A)));
        test = test.replaceAll("0x1F638", String.valueOf(Character.toChars(0x1F638)));
        test = test.replaceAll("0x1F639", String.valueOf(Character.toChars(0x1F639)));
        test = test.replaceAll("0x1F63D", String.valueOf(Character.toChars(0x1F63D)));
        test = test.replaceAll("0x1F63B", String.valueOf(Character.toChars(0x1F63B)));
        test = test.replaceAll("0x1F63F", String.valueOf(Character.toChars(0x1F63F)));
        test = test.replaceAll("0x1F63E", String.valueOf(Character.toChars(0x1F63E)));
        test = test.replaceAll("0x1F63C", String.valueOf(Character.toChars(0x1F63C)));
        test = test.replaceAll("0x1F640", String.valueOf(Character.toChars(0x1F640)));
        test = test.replaceAll("0x1F645", String.valueOf(Character.toChars(0x1F645)));
        test = test.replaceAll("0x1F646", String.valueOf(Character.toChars(0x1F646)));
        test = test.replaceAll("0x1F647", String.valueOf(Character.toChars(0x1F647)));
        test = test.replaceAll("0x1F648", String.valueOf(Character.toChars(0x1F648)));
        test = test.replaceAll("0x1F64A", String.valueOf(Character.toChars(0x1F64A)));
        test = test.replaceAll("0x1F649", String.valueOf(Character.toChars(0x1F649)));
        test = test.replaceAll("0x1F64B", String.valueOf(Character.toChars(0x1F64B)));
        test = test.replaceAll("0x1F64C", String.valueOf(Character.toChars(0x1F64C)));
        test = test.replaceAll("0x1F64D", String.valueOf(Character.toChars(0x1F64D)));
        test = test.replaceAll("0x1F64E", String.valueOf(Character.toChars(0x1F64E)));
        test = test.replaceAll("0x1F64F", String.valueOf(Character.toChars(0x1F64F)));
        test = test.replaceAll("0x1F3E0", String.valueOf(Character.toChars(0x1F3E0)));
        test = test.replaceAll("0x1F3E1", String.valueOf(Character.toChars(0x1F3E1)));
        test = test.replaceAll("0x1F3E2", String.valueOf(Character.toChars(0x1F3E2)));
        test = test.replaceAll("0x1F3E3", String.valueOf(Character.toChars(0x1F3E3)));
        test = test.replaceAll("0x1F3E5", String.valueOf(Character.toChars(0x1F3E5)));
        test = test.replaceAll("0x1F3E6", String.valueOf(Character.toChars(0x1F3E6)));
        test = test.replaceAll("0x1F3E7", String.valueOf(Character.toChars(0x1F3E7)));
        test = test.replaceAll("0x1F3E8", String.valueOf(Character.toChars(0x1F3E8)));
        test = test.replaceAll("0x1F3E9", String.valueOf(Character.toChars(0x1F3E9)));
        test = test.replaceAll("0x1F3EA", String.valueOf(Character.toChars(0x1F3EA)));
        test = test.replaceAll("0x1F3EB", String.valueOf(Character.toChars(0x1F3EB)));
        test = test.replaceAll("0x26EA", String.valueOf((char) 0x26EA));
        test = test.replaceAll("0x26F2", String.valueOf((char) 0x26F2));
        test = test.replaceAll("0x1F3EC", String.valueOf(Character.toChars(0x1F3EC)));
        test = test.replaceAll("0x1F3EF", String.valueOf(Character.toChars(0x1F3EF)));
        test = test.replaceAll("0x1F3F0", String.valueOf(Character.toChars(0x1F3F0)));
        test = test.replaceAll("0x1F3ED", String.valueOf(Character.toChars(0x1F3ED)));
        test = test.replaceAll("0x2693", String.valueOf((char) 0x2693));
        test = test.replaceAll("0x1F3EE", String.valueOf(Character.toChars(0x1F3EE)));
        test = test.replaceAll("0x1F5FB", String.valueOf(Character.toChars(0x1F5FB)));
        test = test.replaceAll("0x1F5FC", String.valueOf(Character.toChars(0x1F5FC)));
        test = test.replaceAll("0x1F5FD", String.valueOf(Character.toChars(0x1F5FD)));
        test = test.replaceAll("0x1F5FE", String.valueOf(Character.toChars(0x1F5FE)));
        test = test.replaceAll("0x1F5FF", String.valueOf(Character.toChars(0x1F5FF)));
        test = test.replaceAll("0x1F45E", String.valueOf(Character.toChars(0x1F45E)));
        test = test.replaceAll("0x1F45F", String.valueOf(Character.toChars(0x1F45F)));
        test = test.replaceAll("0x1F460", String.valueOf(Character.toChars(0x1F460)));
        test = test.replaceAll("0x1F461", String.valueOf(Character.toChars(0x1F461)));
        test = test.replaceAll("0x1F462", String.valueOf(Character.toChars(0x1F462)));
        test = test.replaceAll("0x1F463", String.valueOf(Character.toChars(0x1F463)));
        test = test.replaceAll("0x1F453", String.valueOf(Character.toChars(0x1F453)));
        test = test.replaceAll("0x1F455", String.valueOf(Character.toChars(0x1F455)));
        test = test.replaceAll("0x1F456", String.valueOf(Character.toChars(0x1F456)));
        test = test.replaceAll("0x1F451", String.valueOf(Character.toChars(0x1F451)));
        test = test.replaceAll("0x1F454", String.valueOf(Character.toChars(0x1F454)));
        test = test.replaceAll("0x1F452", String.valueOf(Character.toChars(0x1F452)));
        test = test.replaceAll("0x1F457", String.valueOf(Character.toChars(0x1F457)));
        test = test.replaceAll("0x1F458", String.valueOf(Character.toChars(0x1F458)));
        test = test.replaceAll("0x1F459", String.valueOf(Character.toChars(0x1F459)));
        test = test.replaceAll("0x1F45A", String.valueOf(Character.toChars(0x1F45A)));
        test = test.replaceAll("0x1F45B", String.valueOf(Character.toChars(0x1F45B)));
        test = test.replaceAll("0x1F45C", String.valueOf(Character.toChars(0x1F45C)));
        test = test.replaceAll("0x1F45D", String.valueOf(Character.toChars(0x1F45D)));
        test = test.replaceAll("0x1F4B0", String.valueOf(Character.toChars(0x1F4B0)));
        test = test.replaceAll("0x1F4B1", String.valueOf(Character.toChars(0x1F4B1)));
        test = test.replaceAll("0x1F4B9", String.valueOf(Character.toChars(0x1F4B9)));
        test = test.replaceAll("0x1F4B2", String.valueOf(Character.toChars(0x1F4B2)));
        test = test.replaceAll("0x1F4B3", String.valueOf(Character.toChars(0x1F4B3)));
        test = test.replaceAll("0x1F4B4", String.valueOf(Character.toChars(0x1F4B4)));
        test = test.replaceAll("0x1F4B5", String.valueOf(Character.toChars(0x1F4B5)));
        test = test.replaceAll("0x1F4B8", String.valueOf(Character.toChars(0x1F4B8)));
        test = test.replaceAll("0x1F525", String.valueOf(Character.toChars(0x1F525)));
        test = test.replaceAll("0x1F526", String.valueOf(Character.toChars(0x1F526)));
        test = test.replaceAll("0x1F527", String.valueOf(Character.toChars(0x1F527)));
        test = test.replaceAll("0x1F528", String.valueOf(Character.toChars(0x1F528)));
        test = test.replaceAll("0x1F529", String.valueOf(Character.toChars(0x1F529)));
        test = test.replaceAll("0x1F52A", String.valueOf(Character.toChars(0x1F52A)));
        test = test.replaceAll("0x1F52B", String.valueOf(Character.toChars(0x1F52B)));
        test = test.replaceAll("0x1F52E", String.valueOf(Character.toChars(0x1F52E)));
        test = test.replaceAll("0x1F52F", String.valueOf(Character.toChars(0x1F52F)));
        test = test.replaceAll("0x1F530", String.valueOf(Character.toChars(0x1F530)));
        test = test.replaceAll("0x1F531", String.valueOf(Character.toChars(0x1F531)));
        test = test.replaceAll("0x1F489", String.valueOf(Character.toChars(0x1F489)));
        test = test.replaceAll("0x1F48A", String.valueOf(Character.toChars(0x1F48A)));
        // Tokens are matched exactly as written, digit for digit. "0x1F170" needs all five hex
        // digits, and a shorter spelling in the input is not expanded or padded.
        test = test.replaceAll("0x1F170", String.valueOf(Character.toChars(0x1F170)));
        test = test.replaceAll("0x1F171", String.valueOf(Character.toChars(0x1F171)));
        test = test.replaceAll("0x1F18E", String.valueOf(Character.toChars(0x1F18E)));
        test = test.replaceAll("0x1F17E", String.valueOf(Character.toChars(0x1F17E)));
        test = test.replaceAll("0x1F380", String.valueOf(Character.toChars(0x1F380)));
        test = test.replaceAll("0x1F381", String.valueOf(Character.toChars(0x1F381)));
        test = test.replaceAll("0x1F382", String.valueOf(Character.toChars(0x1F382)));
        test = test.replaceAll("0x1F384", String.valueOf(Character.toChars(0x1F384)));
        test = test.replaceAll("0x1F385", String.valueOf(Character.toChars(0x1F385)));
        test = test.replaceAll("0x1F38C", String.valueOf(Character.toChars(0x1F38C)));
        test = test.replaceAll("0x1F386", String.valueOf(Character.toChars(0x1F386)));
        test = test.replaceAll("0x1F388", String.valueOf(Character.toChars(0x1F388)));
        test = test.replaceAll("0x1F389", String.valueOf(Character.toChars(0x1F389)));
        test = test.replaceAll("0x1F38D", String.valueOf(Character.toChars(0x1F38D)));
        test = test.replaceAll("0x1F38E", String.valueOf(Character.toChars(0x1F38E)));
        test = test.replaceAll("0x1F393", String.valueOf(Character.toChars(0x1F393)));
        test = test.replaceAll("0x1F392", String.valueOf(Character.toChars(0x1F392)));
        test = test.replaceAll("0x1F38F", String.valueOf(Character.toChars(0x1F38F)));
        test = test.replaceAll("0x1F387", String.valueOf(Character.toChars(0x1F387)));
        test = test.replaceAll("0x1F390", String.valueOf(Character.toChars(0x1F390)));
        test = test.replaceAll("0x1F383", String.valueOf(Character.toChars(0x1F383)));
        test = test.replaceAll("0x1F38A", String.valueOf(Character.toChars(0x1F38A)));
        test = test.replaceAll("0x1F38B", String.valueOf(Character.toChars(0x1F38B)));
        test = test.replaceAll("0x1F391", String.valueOf(Character.toChars(0x1F391)));
        test = test.replaceAll("0x1F4DF", String.valueOf(Character.toChars(0x1F4DF)));
        test = test.replaceAll("0x260E", String.valueOf((char) 0x260E));
        test = test.replaceAll("0x1F4DE", String.valueOf(Character.toChars(0x1F4DE)));
        test = test.replaceAll("0x1F4F1", String.valueOf(Character.toChars(0x1F4F1)));
        test = test.replaceAll("0x1F4F2", String.valueOf(Character.toChars(0x1F4F2)));
        test = test.replaceAll("0x1F4DD", String.valueOf(Character.toChars(0x1F4DD)));
        test = test.replaceAll("0x1F4E0", String.valueOf(Character.toChars(0x1F4E0)));
        test = test.replaceAll("0x2709", String.valueOf((char) 0x2709));
        test = test.replaceAll("0x1F4E8", String.valueOf(Character.toChars(0x1F4E8)));
        test = test.replaceAll("0x1F4E9", String.valueOf(Character.toChars(0x1F4E9)));
        test = test.replaceAll("0x1F4EA", String.valueOf(Character.toChars(0x1F4EA)));
        test = test.replaceAll("0x1F4EB", String.valueOf(Character.toChars(0x1F4EB)));
        test = test.replaceAll("0x1F4EE", String.valueOf(Character.toChars(0x1F4EE)));
        test = test.replaceAll("0x1F4F0", String.valueOf(Character.toChars(0x1F4F0)));
        test = test.replaceAll("0x1F4E2", String.valueOf(Character.toChars(0x1F4E2)));
        test = test.replaceAll("0x1F4E3", String.valueOf(Character.toChars(0x1F4E3)));
        test = test.replaceAll("0x1F4E1", String.valueOf(Character.toChars(0x1F4E1)));
        test = test.replaceAll("0x1F4E4", String.valueOf(Character.toChars(0x1F4E4)));
        test = test.replaceAll("0x1F4E5", String.valueOf(Character.toChars(0x1F4E5)));
        test = test.replaceAll("0x1F4E6", String.valueOf(Character.toChars(0x1F4E6)));
        test = test.replaceAll("0x1F4E7", String.valueOf(Character.toChars(0x1F4E7)));
        test = test.replaceAll("0x1F520", String.valueOf(Character.toChars(0x1F520)));
        test = test.replaceAll("0x1F521", String.valueOf(Character.toChars(0x1F521)));
        test = test.replaceAll("0x1F522", String.valueOf(Character.toChars(0x1F522)));
        test = test.replaceAll("0x1F523", String.valueOf(Character.toChars(0x1F523)));
        test = test.replaceAll("0x1F524", String.valueOf(Character.toChars(0x1F524)));
        test = test.replaceAll("0x2712", String.valueOf((char) 0x2712));
        test = test.replaceAll("0x1F4BA", String.valueOf(Character.toChars(0x1F4BA)));
        test = test.replaceAll("0x1F4BB", String.valueOf(Character.toChars(0x1F4BB)));
        test = test.replaceAll("0x270F", String.valueOf((char) 0x270F));
        test = test.replaceAll("0x1F4CE", String.valueOf(Character.toChars(0x1F4CE)));
        test = test.replaceAll("0x1F4BC", String.valueOf(Character.toChars(0x1F4BC)));
        test = test.replaceAll("0x1F4BD", String.valueOf(Character.toChars(0x1F4BD)));
        test = test.replaceAll("0x1F4BE", String.valueOf(Character.toChars(0x1F4BE)));
        test = test.replaceAll("0x1F4BF", String.valueOf(Character.toChars(0x1F4BF)));
        test = test.replaceAll("0x1F4C0", String.valueOf(Character.toChars(0x1F4C0)));
        test = test.replaceAll("0x2702", String.valueOf((char) 0x2702));
        test = test.replaceAll("0x1F4CD", String.valueOf(Character.toChars(0x1F4CD)));
        test = test.replaceAll("0x1F4C3", String.valueOf(Character.toChars(0x1F4C3)));
        test = test.replaceAll("0x1F4C4", String.valueOf(Character.toChars(0x1F4C4)));
        test = test.replaceAll("0x1F4C5", String.valueOf(Character.toChars(0x1F4C5)));
        test = test.replaceAll("0x1F4C1", String.valueOf(Character.toChars(0x1F4C1)));
        test = test.replaceAll("0x1F4C2", String.valueOf(Character.toChars(0x1F4C2)));
        test = test.replaceAll("0x1F4D3", String.valueOf(Character.toChars(0x1F4D3)));
        test = test.replaceAll("0x1F4D6", String.valueOf(Character.toChars(0x1F4D6)));
        test = test.replaceAll("0x1F4D4", String.valueOf(Character.toChars(0x1F4D4)));
        test = test.replaceAll("0x1F4D5", String.valueOf(Character.toChars(0x1F4D5)));
        test = test.replaceAll("0x1F4D7", String.valueOf(Character.toChars(0x1F4D7)));
        test = test.replaceAll("0x1F4D8", String.valueOf(Character.toChars(0x1F4D8)));
        test = test.replaceAll("0x1F4D9", String.valueOf(Character.toChars(0x1F4D9)));
        test = test.replaceAll("0x1F4DA", String.valueOf(Character.toChars(0x1F4DA)));
        test = test.replaceAll("0x1F4DB", String.valueOf(Character.toChars(0x1F4DB)));
        test = test.replaceAll("0x1F4DC", String.valueOf(Character.toChars(0x1F4DC)));
        test = test.replaceAll("0x1F4CB", String.valueOf(Character.toChars(0x1F4CB)));
        test = test.replaceAll("0x1F4C6", String.valueOf(Character.toChars(0x1F4C6)));
        test = test.replaceAll("0x1F4CA", String.valueOf(Character.toChars(0x1F4CA)));
        test = test.replaceAll("0x1F4C8", String.valueOf(Character.toChars(0x1F4C8)));
        test = test.replaceAll("0x1F4C9", String.valueOf(Character.toChars(0x1F4C9)));
        test = test.replaceAll("0x1F4C7", String.valueOf(Character.toChars(0x1F4C7)));
        test = test.replaceAll("0x1F4CC", String.valueOf(Character.toChars(0x1F4CC)));
        test = test.replaceAll("0x1F4D2", String.valueOf(Character.toChars(0x1F4D2)));
        test = test.replaceAll("0x1F4CF", String.valueOf(Character.toChars(0x1F4CF)));
        test = test.replaceAll("0x1F4D0", String.valueOf(Character.toChars(0x1F4D0)));
        test = test.replaceAll("0x1F4D1", String.valueOf(Character.toChars(0x1F4D1)));
        test = test.replaceAll("0x1F3BD", String.valueOf(Character.toChars(0x1F3BD)));
        test = test.replaceAll("0x26BE", String.valueOf((char) 0x26BE));
        test = test.replaceAll("0x26F3", String.valueOf((char) 0x26F3));
        test = test.replaceAll("0x1F3BE", String.valueOf(Character.toChars(0x1F3BE)));
        test = test.replaceAll("0x26BD", String.valueOf((char) 0x26BD));
        test = test.replaceAll("0x1F3BF", String.valueOf(Character.toChars(0x1F3BF)));
        test = test.replaceAll("0x1F3C0", String.valueOf(Character.toChars(0x1F3C0)));
        test = test.replaceAll("0x1F3C1", String.valueOf(Character.toChars(0x1F3C1)));
        test = test.replaceAll("0x1F3C2", String.valueOf(Character.toChars(0x1F3C2)));
        test = test.replaceAll("0x1F3C3", String.valueOf(Character.toChars(0x1F3C3)));
        test = test.replaceAll("0x1F3C4", String.valueOf(Character.toChars(0x1F3C4)));
        test = test.replaceAll("0x1F3C6", String.valueOf(Character.toChars(0x1F3C6)));
        test = test.replaceAll("0x1F3C8", String.valueOf(Character.toChars(0x1F3C8)));
        test = test.replaceAll("0x1F3CA", String.valueOf(Character.toChars(0x1F3CA)));
        test = test.replaceAll("0x1F683", String.valueOf(Character.toChars(0x1F683)));
        test = test.replaceAll("0x1F687", String.valueOf(Character.toChars(0x1F687)));
        test = test.replaceAll("0x24C2", String.valueOf((char) 0x24C2));
        test = test.replaceAll("0x1F684", String.valueOf(Character.toChars(0x1F684)));
        test = test.replaceAll("0x1F685", String.valueOf(Character.toChars(0x1F685)));
        test = test.replaceAll("0x1F697", String.valueOf(Character.toChars(0x1F697)));
        test = test.replaceAll("0x1F699", String.valueOf(Character.toChars(0x1F699)));
        test = test.replaceAll("0x1F68C", String.valueOf(Character.toChars(0x1F68C)));
        test = test.replaceAll("0x1F68F", String.valueOf(Character.toChars(0x1F68F)));
        test = test.replaceAll("0x1F6A2", String.valueOf(Character.toChars(0x1F6A2)));
        test = test.replaceAll("0x2708", String.valueOf((char) 0x2708));
        test = test.replaceAll("0x26F5", String.valueOf((char) 0x26F5));
        test = test.replaceAll("0x1F689", String.valueOf(Character.toChars(0x1F689)));
        test = test.replaceAll("0x1F680", String.valueOf(Character.toChars(0x1F680)));
        test = test.replaceAll("0x1F6A4", String.valueOf(Character.toChars(0x1F6A4)));
        test = test.replaceAll("0x1F695", String.valueOf(Character.toChars(0x1F695)));
        test = test.replaceAll("0x1F69A", String.valueOf(Character.toChars(0x1F69A)));
        test = test.replaceAll("0x1F692", String.valueOf(Character.toChars(0x1F692)));
        test = test.replaceAll("0x1F691", String.valueOf(Character.toChars(0x1F691)));
        test = test.replaceAll("0x1F693", String.valueOf(Character.toChars(0x1F693)));
        test = test.replaceAll("0x26FD", String.valueOf((char) 0x26FD));
        test = test.replaceAll("0x1F17F", String.valueOf(Character.toChars(0x1F17F)));
        test = test.replaceAll("0x1F6A5", String.valueOf(Character.toChars(0x1F6A5)));
        test = test.replaceAll("0x1F6A7", String.valueOf(Character.toChars(0x1F6A7)));
        test = test.replaceAll("0x1F6A8", String.valueOf(Character.toChars(0x1F6A8)));
        test = test.replaceAll("0x2668", String.valueOf((char) 0x2668));
        test = test.replaceAll("0x26FA", String.valueOf((char) 0x26FA));
        test = test.replaceAll("0x1F3A0", String.valueOf(Character.toChars(0x1F3A0)));
        test = test.replaceAll("0x1F3A1", String.valueOf(Character.toChars(0x1F3A1)));
        test = test.replaceAll("0x1F3A2", String.valueOf(Character.toChars(0x1F3A2)));
        test = test.replaceAll("0x1F3A3", String.valueOf(Character.toChars(0x1F3A3)));
        test = test.replaceAll("0x1F3A4", String.valueOf(Character.toChars(0x1F3A4)));
        test = test.replaceAll("0x1F3A5", String.valueOf(Character.toChars(0x1F3A5)));
        test = test.replaceAll("0x1F3A6", String.valueOf(Character.toChars(0x1F3A6)));
        test = test.replaceAll("0x1F3A7", String.valueOf(Character.toChars(0x1F3A7)));
        test = test.replaceAll("0x1F3A8", String.valueOf(Character.toChars(0x1F3A8)));
        test = test.replaceAll("0x1F3A9", String.valueOf(Character.toChars(0x1F3A9)));
        test = test.replaceAll("0x1F3AA", String.valueOf(Character.toChars(0x1F3AA)));
        test = test.replaceAll("0x1F3AB", String.valueOf(Character.toChars(0x1F3AB)));
        test = test.replaceAll("0x1F3AC", String.valueOf(Character.toChars(0x1F3AC)));
        test = test.replaceAll("0x1F3AD", String.valueOf(Character.toChars(0x1F3AD)));
        test = test.replaceAll("0x1F3AE", String.valueOf(Character.toChars(0x1F3AE)));
        // This token keeps the zero after 0x1F, so the input must contain "0x1F004"; the text
        // "0x1F04" would be left untouched.
        test = test.replaceAll("0x1F004", String.valueOf(Character.toChars(0x1F004)));
        test = test.replaceAll("0x1F3AF", String.valueOf(Character.toChars(0x1F3AF)));
        test = test.replaceAll("0x1F3B0", String.valueOf(Character.toChars(0x1F3B0)));
        test = test.replaceAll("0x1F3B1", String.valueOf(Character.toChars(0x1F3B1)));
        test = test.replaceAll("0x1F3B2", String.valueOf(Character.toChars(0x1F3B2)));
        test = test.replaceAll("0x1F3B3", String.valueOf(Character.toChars(0x1F3B3)));
        test = test.replaceAll("0x1F3B4", String.valueOf(Character.toChars(0x1F3B4)));
        test = test.replaceAll("0x1F0CF", String.valueOf(Character.toChars(0x1F0CF)));
        test = test.replaceAll("0x1F3B5", String.valueOf(Character.toChars(0x1F3B5)));
        test = test.replaceAll("0x1F3B6", String.valueOf(Character.toChars(0x1F3B6)));
        test = test.replaceAll("0x1F3B7", String.valueOf(Character.toChars(0x1F3B7)));
        test = test.replaceAll("0x1F3B8", String.valueOf(Character.toChars(0x1F3B8)));
        test = test.replaceAll("0x1F3B9", String.valueOf(Character.toChars(0x1F3B9)));
        test = test.replaceAll("0x1F3BA", String.valueOf(Character.toChars(0x1F3BA)));
        test = test.replaceAll("0x1F3BB", String.valueOf(Character.toChars(0x1F3BB)));
        test = test.replaceAll("0x1F3BC", String.valueOf(Character.toChars(0x1F3BC)));
        test = test.replaceAll("0x303D", String.valueOf((char) 0x303D));
        test = test.replaceAll("0x1F4F7", String.valueOf(Character.toChars(0x1F4F7)));
        test = test.replaceAll("0x1F4F9", String.valueOf(Character.toChars(0x1F4F9)));
        test = test.replaceAll("0x1F4FA", String.valueOf(Character.toChars(0x1F4FA)));
        test = test.replaceAll("0x1F4FB", String.valueOf(Character.toChars(0x1F4FB)));
        test = test.replaceAll("0x1F4FC", String.valueOf(Character.toChars(0x1F4FC)));
        test = test.replaceAll("0x1F48B", String.valueOf(Character.toChars(0x1F48B)));
        test = test.replaceAll("0x1F48C", String.valueOf(Character.toChars(0x1F48C)));
        test = test.replaceAll("0x1F48D", String.valueOf(Character.toChars(0x1F48D)));
        test = test.replaceAll("0x1F48E", String.valueOf(Character.toChars(0x1F48E)));
        test = test.replaceAll("0x1F48F", String.valueOf(Character.toChars(0x1F48F)));
        test = test.replaceAll("0x1F490", String.valueOf(Character.toChars(0x1F490)));
        test = test.replaceAll("0x1F491", String.valueOf(Character.toChars(0x1F491)));
        test = test.replaceAll("0x1F492", String.valueOf(Character.toChars(0x1F492)));
        test = test.replaceAll("0x1F51E", String.valueOf(Character.toChars(0x1F51E)));
        // The leading zeros are part of the token, so only the text "0x00A9" is converted; "0xA9"
        // in the input stays as plain text.
        test = test.replaceAll("0x00A9", String.valueOf((char) 0x00A9));
        test = test.replaceAll("0x00AE", String.valueOf((char) 0x00AE));
        test = test.replaceAll("0x2122", String.valueOf((char) 0x2122));
        test = test.replaceAll("0x2139", String.valueOf((char) 0x2139));
        test = test.replaceAll("0x1F51F", String.valueOf(Character.toChars(0x1F51F)));
        test = test.replaceAll("0x1F4F6", String.valueOf(Character.toChars(0x1F4F6)));
        test = test.replaceAll("0x1F4F3", String.valueOf(Character.toChars(0x1F4F3)));
        test = test.replaceAll("0x1F4F4", String.valueOf(Character.toChars(0x1F4F4)));
        test = test.replaceAll("0x1F354", String.valueOf(Character.toChars(0x1F354)));
        test = test.replaceAll("0x1F359", String.valueOf(Character.toChars(0x1F359)));
        test = test.replaceAll("0x1F370", String.valueOf(Character.toChars(0x1F370)));
        test = test.replaceAll("0x1F35C", String.valueOf(Character.toChars(0x1F35C)));
        test = test.replaceAll("0x1F35E", String.valueOf(Character.toChars(0x1F35E)));
        test = test.replaceAll("0x1F373", String.valueOf(Character.toChars(0x1F373)));
        test = test.replaceAll("0x1F366", String.valueOf(Character.toChars(0x1F366)));
        test = test.replaceAll("0x1F35F", String.valueOf(Character.toChars(0x1F35F)));
        test = test.replaceAll("0x1F361", String.valueOf(Character.toChars(0x1F361)));
        test = test.replaceAll("0x1F358", String.valueOf(Character.toChars(0x1F358)));
        test = test.replaceAll("0x1F35A", String.valueOf(Character.toChars(0x1F35A)));
        test = test.replaceAll("0x1F35D", String.valueOf(Character.toChars(0x1F35D)));
        test = test.replaceAll("0x1F35B", String.valueOf(Character.toChars(0x1F35B)));
        test = test.replaceAll("0x1F362", String.valueOf(Character.toChars(0x1F362)));
        test = test.replaceAll("0x1F363", String.valueOf(Character.toChars(0x1F363)));
        test = test.replaceAll("0x1F371", String.valueOf(Character.toChars(0x1F371)));
        test = test.replaceAll("0x1F372", String.valueOf(Character.toChars(0x1F372)));
        test = test.replaceAll("0x1F367", String.valueOf(Character.toChars(0x1F367)));
        test = test.replaceAll("0x1F356", String.valueOf(Character.toChars(0x1F356)));
        test = test.replaceAll("0x1F365", String.valueOf(Character.toChars(0x1F365)));
        test = test.replaceAll("0x1F360", String.valueOf(Character.toChars(0x1F360)));
        test = test.replaceAll("0x1F355", String.valueOf(Character.toChars(0x1F355)));
        test = test.replaceAll("0x1F357", String.valueOf(Character.toChars(0x1F357)));
        test = test.replaceAll("0x1F368", String.valueOf(Character.toChars(0x1F368)));
        test = test.replaceAll("0x1F369", String.valueOf(Character.toChars(0x1F369)));
        test = test.replaceAll("0x1F36A", String.valueOf(Character.toChars(0x1F36A)));
        test = test.replaceAll("0x1F36B", String.valueOf(Character.toChars(0x1F36B)));
        test = test.replaceAll("0x1F36C", String.valueOf(Character.toChars(0x1F36C)));
        test = test.replaceAll("0x1F36D", String.valueOf(Character.toChars(0x1F36D)));
        test = test.replaceAll("0x1F36E", String.valueOf(Character.toChars(0x1F36E)));
        test = test.replaceAll("0x1F36F", String.valueOf(Character.toChars(0x1F36F)));
        test = test.replaceAll("0x1F364", String.valueOf(Character.toChars(0x1F364)));
        test = test.replaceAll("0x1F374", String.valueOf(Character.toChars(0x1F374)));
        test = test.replaceAll("0x2615", String.valueOf((char) 0x2615));
        test = test.replaceAll("0x1F378", String.valueOf(Character.toChars(0x1F378)));
        test = test.replaceAll("0x1F37A", String.valueOf(Character.toChars(0x1F37A)));
        test = test.replaceAll("0x1F375", String.valueOf(Character.toChars(0x1F375)));
        test = test.replaceAll("0x1F376", String.valueOf(Character.toChars(0x1F376)));
        test = test.replaceAll("0x1F377", String.valueOf(Character.toChars(0x1F377)));
        test = test.replaceAll("0x1F37B", String.valueOf(Character.toChars(0x1F37B)));
        test = test.replaceAll("0x1F379", String.valueOf(Character.toChars(0x1F379)));
        test = test.replaceAll("0x2197", String.valueOf((char) 0x2197));
        test = test.replaceAll("0x2198", String.valueOf((char) 0x2198));
        test = test.replaceAll("0x2196", String.valueOf((char) 0x2196));
        test = test.replaceAll("0x2199", String.valueOf((char) 0x2199));
        // A digit that follows a matched four-digit token stays in the output. For example,
        // "0x29345" becomes the converted character followed by "5".
        test = test.replaceAll("0x2934", String.valueOf((char) 0x2934));
        test = test.replaceAll("0x2935", String.valueOf((char) 0x2935));
        test = test.replaceAll("0x2194", String.valueOf((char) 0x2194));
        test = test.replaceAll("0x2195", String.valueOf((char) 0x2195));
        test = test.replaceAll("0x2B06", String.valueOf((char) 0x2B06));
        test = test.replaceAll("0x2B07", String.valueOf((char) 0x2B07));
        test = test.replaceAll("0x27A1", String.valueOf((char) 0x27A1));
        test = test.replaceAll("0x2B05", String.valueOf((char) 0x2B05));
        test = test.replaceAll("0x25B6", String.valueOf((char) 0x25B6));
        test = test.replaceAll("0x25C0", String.valueOf((char) 0x25C0));
        test = test.replaceAll("0x23E9", String.valueOf((char) 0x23E9));
        test = test.replaceAll("0x23EA", String.valueOf((char) 0x23EA));
        test = test.replaceAll("0x23EB", String.valueOf((char) 0x23EB));
        test = test.replaceAll("0x23EC", String.valueOf((char) 0x23EC));
        test = test.replaceAll("0x1F53A", String.valueOf(Character.toChars(0x1F53A)));
        test = test.replaceAll("0x1F53B", String.valueOf(Character.toChars(0x1F53B)));
        test = test.replaceAll("0x1F53C", String.valueOf(Character.toChars(0x1F53C)));
        test = test.replaceAll("0x1F53D", String.valueOf(Character.toChars(0x1F53D)));
        test = test.replaceAll("0x2B55", String.valueOf((char) 0x2B55));
        test = test.replaceAll("0x274C", String.valueOf((char) 0x274C));
        test = test.replaceAll("0x274E", String.valueOf((char) 0x274E));
        test = test.replaceAll("0x2757", String.valueOf((char) 0x2757));
        test = test.replaceAll("0x2049", String.valueOf((char) 0x2049));
        test = test.replaceAll("0x203C", String.valueOf((char) 0x203C));
        test = test.replaceAll("0x2753", String.valueOf((char) 0x2753));
        test = test.replaceAll("0x2754", String.valueOf((char) 0x2754));
        test = test.replaceAll("0x2755", String.valueOf((char) 0x2755));
        test = test.replaceAll("0x3030", String.valueOf((char) 0x3030));
        test = test.replaceAll("0x27B0", String.valueOf((char) 0x27B0));
        test = test.replaceAll("0x27BF", String.valueOf((char) 0x27BF));
        test = test.replaceAll("0x2764", String.valueOf((char) 0x2764));
        test = test.replaceAll("0x1F493", String.valueOf(Character.toChars(0x1F493)));
        test = test.replaceAll("0x1F494", String.valueOf(Character.toChars(0x1F494)));
        test = test.replaceAll("0x1F495", String.valueOf(Character.toChars(0x1F495)));
        test = test.replaceAll("0x1F496", String.valueOf(Character.toChars(0x1F496)));
        test = test.replaceAll("0x1F497", String.valueOf(Character.toChars(0x1F497)));
        test = test.replaceAll("0x1F498", String.valueOf(Character.toChars(0x1F498)));
        test = test.replaceAll("0x1F499", String.valueOf(Character.toChars(0x1F499)));
        test = test.replaceAll("0x1F49A", String.valueOf(Character.toChars(0x1F49A)));
        test = test.replaceAll("0x1F49B", String.valueOf(Character.toChars(0x1F49B)));
        test = test.replaceAll("0x1F49C", String.valueOf(Character.toChars(0x1F49C)));
        test = test.replaceAll("0x1F49D", String.valueOf(Character.toChars(0x1F49D)));
        test = test.replaceAll("0x1F49E", String.valueOf(Character.toChars(0x1F49E)));
        test = test.replaceAll("0x1F49F", String.valueOf(Character.toChars(0x1F49F)));
        test = test.replaceAll("0x2665", String.valueOf((char) 0x2665));
        test = test.replaceAll("0x2660", String.valueOf((char) 0x2660));
        test = test.replaceAll("0x2666", String.valueOf((char) 0x2666));
        test = test.replaceAll("0x2663", String.valueOf((char) 0x2663));
        test = test.replaceAll("0x1F6AC", String.valueOf(Character.toChars(0x1F6AC)));
        test = test.replaceAll("0x1F6AD", String.valueOf(Character.toChars(0x1F6AD)));
        test = test.replaceAll("0x267F", String.valueOf((char) 0x267F));
        test = test.replaceAll("0x1F6A9", String.valueOf(Character.toChars(0x1F6A9)));
        test = test.replaceAll("0x26A0", String.valueOf((char) 0x26A0));
        test = test.replaceAll("0x26D4", String.valueOf((char) 0x26D4));
        test = test.replaceAll("0x267B", String.valueOf((char) 0x267B));
        test = test.replaceAll("0x1F6B2", String.valueOf(Character.toChars(0x1F6B2)));
        test = test.replaceAll("0x1F6B6", String.valueOf(Character.toChars(0x1F6B6)));
        test = test.replaceAll("0x1F6B9", String.valueOf(Character.toChars(0x1F6B9)));
        test = test.replaceAll("0x1F6BA", String.valueOf(Character.toChars(0x1F6BA)));
        test = test.replaceAll("0x1F6C0", String.valueOf(Character.toChars(0x1F6C0)));
        test = test.replaceAll("0x1F6BB", String.valueOf(Character.toChars(0x1F6BB)));
        test = test.replaceAll("0x1F6BD", String.valueOf(Character.toChars(0x1F6BD)));
        test = test.replaceAll("0x1F6BE", String.valueOf(Character.toChars(0x1F6BE)));
        test = test.replaceAll("0x1F6BC", String.valueOf(Character.toChars(0x1F6BC)));
        test = test.replaceAll("0x1F6AA", String.valueOf(Character.toChars(0x1F6AA)));
        test = test.replaceAll("0x1F6AB", String.valueOf(Character.toChars(0x1F6AB)));
        test = test.replaceAll("0x2714", String.valueOf((char) 0x2714));
        test = test.replaceAll("0x1F191", String.valueOf(Character.toChars(0x1F191)));
        test = test.replaceAll("0x1F192", String.valueOf(Character.toChars(0x1F192)));
        test = test.replaceAll("0x1F193", String.valueOf(Character.toChars(0x1F193)));
        test = test.replaceAll("0x1F194", String.valueOf(Character.toChars(0x1F194)));
        test = test.replaceAll("0x1F195", String.valueOf(Character.toChars(0x1F195)));
        test = test.replaceAll("0x1F196", String.valueOf(Character.toChars(0x1F196)));
        test = test.replaceAll("0x1F197", String.valueOf(Character.toChars(0x1F197)));
        test = test.replaceAll("0x1F198", String.valueOf(Character.toChars(0x1F198)));
        test = test.replaceAll("0x1F199", String.valueOf(Character.toChars(0x1F199)));
        test = test.replaceAll("0x1F19A", String.valueOf(Character.toChars(0x1F19A)));
        test = test.replaceAll("0x1F201", String.valueOf(Character.toChars(0x1F201)));
        test = test.replaceAll("0x1F202", String.valueOf(Character.toChars(0x1F202)));
        test = test.replaceAll("0x1F232", String.valueOf(Character.toChars(0x1F232)));
        test = test.replaceAll("0x1F233", String.valueOf(Character.toChars(0x1F233)));
        test = test.replaceAll("0x1F234", String.valueOf(Character.toChars(0x1F234)));
        test = test.replaceAll("0x1F235", String.valueOf(Character.toChars(0x1F235)));
        test = test.replaceAll("0x1F236", String.valueOf(Character.toChars(0x1F236)));
        // Tokens mixing digits and letters, such as this one, still need uppercase letters to
        // match.
        test = test.replaceAll("0x1F21A", String.valueOf(Character.toChars(0x1F21A)));
        test = test.replaceAll("0x1F237", String.valueOf(Character.toChars(0x1F237)));
        test = test.replaceAll("0x1F238", String.valueOf(Character.toChars(0x1F238)));
        test = test.replaceAll("0x1F239", String.valueOf(Character.toChars(0x1F239)));
        test = test.replaceAll("0x1F22F", String.valueOf(Character.toChars(0x1F22F)));
        test = test.replaceAll("0x1F23A", String.valueOf(Character.toChars(0x1F23A)));
        test = test.replaceAll("0x3299", String.valueOf((char) 0x3299));
        test = test.replaceAll("0x3297", String.valueOf((char) 0x3297));
        test = test.replaceAll("0x1F250", String.valueOf(Character.toChars(0x1F250)));
        test = test.replaceAll("0x1F251", String.valueOf(Character.toChars(0x1F251)));
        test = test.replaceAll("0x2795", String.valueOf((char) 0x2795));
        test = test.replaceAll("0x2796", String.valueOf((char) 0x2796));
        test = test.replaceAll("0x2716", String.valueOf((char) 0x2716));
        test = test.replaceAll("0x2797", String.valueOf((char) 0x2797));
        test = test.replaceAll("0x1F4A0", String.valueOf(Character.toChars(0x1F4A0)));
        test = test.replaceAll("0x1F4A1", String.valueOf(Character.toChars(0x1F4A1)));
        test = test.replaceAll("0x1F4A2", String.valueOf(Character.toChars(0x1F4A2)));
        test = test.replaceAll("0x1F4A3", String.valueOf(Character.toChars(0x1F4A3)));
        test = test.replaceAll("0x1F4A4", String.valueOf(Character.toChars(0x1F4A4)));
        test = test.replaceAll("0x1F4A5", String.valueOf(Character.toChars(0x1F4A5)));
        test = test.replaceAll("0x1F4A6", String.valueOf(Character.toChars(0x1F4A6)));
        test = test.replaceAll("0x1F4A7", String.valueOf(Character.toChars(0x1F4A7)));
        test = test.replaceAll("0x1F4A8", String.valueOf(Character.toChars(0x1F4A8)));
        test = test.replaceAll("0x1F4A9", String.valueOf(Character.toChars(0x1F4A9)));
        test = test.replaceAll("0x1F4AA", String.valueOf(Character.toChars(0x1F4AA)));
        test = test.replaceAll("0x1F4AB", String.valueOf(Character.toChars(0x1F4AB)));
        test = test.replaceAll("0x1F4AC", String.valueOf(Character.toChars(0x1F4AC)));
        test = test.replaceAll("0x2728", String.valueOf((char) 0x2728));
        test = test.replaceAll("0x2734", String.valueOf((char) 0x2734));
        test = test.replaceAll("0x2733", String.valueOf((char) 0x2733));
        test = test.replaceAll("0x26AA", String.valueOf((char) 0x26AA));
        test = test.replaceAll("0x26AB", String.valueOf((char) 0x26AB));
        test = test.replaceAll("0x1F534", String.valueOf(Character.toChars(0x1F534)));
        test = test.replaceAll("0x1F535", String.valueOf(Character.toChars(0x1F535)));
        test = test.replaceAll("0x1F532", String.valueOf(Character.toChars(0x1F532)));
        test = test.replaceAll("0x1F533", String.valueOf(Character.toChars(0x1F533)));
        test = test.replaceAll("0x2B50", String.valueOf((char) 0x2B50));
        test = test.replaceAll("0x2B1C", String.valueOf((char) 0x2B1C));
        test = test.replaceAll("0x2B1B", String.valueOf((char) 0x2B1B));
        test = test.replaceAll("0x25AB", String.valueOf((char) 0x25AB));
        test = test.replaceAll("0x25AA", String.valueOf((char) 0x25AA));
        test = test.replaceAll("0x25FD", String.valueOf((char) 0x25FD));
        test = test.replaceAll("0x25FE", String.valueOf((char) 0x25FE));
        test = test.replaceAll("0x25FB", String.valueOf((char) 0x25FB));
        test = test.replaceAll("0x25FC", String.valueOf((char) 0x25FC));
        test = test.replaceAll("0x1F536", String.valueOf(Character.toChars(0x1F536)));
        test = test.replaceAll("0x1F537", String.valueOf(Character.toChars(0x1F537)));
        test = test.replaceAll("0x1F538", String.valueOf(Character.toChars(0x1F538)));
        test = test.replaceAll("0x1F539", String.valueOf(Character.toChars(0x1F539)));
        test = test.replaceAll("0x2747", String.valueOf((char) 0x2747));
        test = test.replaceAll("0x1F4AE", String.valueOf(Character.toChars(0x1F4AE)));
        test = test.replaceAll("0x1F4AF", String.valueOf(Character.toChars(0x1F4AF)));
        test = test.replaceAll("0x21A9", String.valueOf((char) 0x21A9));
        test = test.replaceAll("0x21AA", String.valueOf((char) 0x21AA));
        test = test.replaceAll("0x1F503", String.valueOf(Character.toChars(0x1F503)));
        test = test.replaceAll("0x1F50A", String.valueOf(Character.toChars(0x1F50A)));
        test = test.replaceAll("0x1F50B", String.valueOf(Character.toChars(0x1F50B)));
        test = test.replaceAll("0x1F50C", String.valueOf(Character.toChars(0x1F50C)));
        test = test.replaceAll("0x1F50D", String.valueOf(Character.toChars(0x1F50D)));
        test = test.replaceAll("0x1F50E", String.valueOf(Character.toChars(0x1F50E)));
        test = test.replaceAll("0x1F512", String.valueOf(Character.toChars(0x1F512)));
        test = test.replaceAll("0x1F513", String.valueOf(Character.toChars(0x1F513)));
        test = test.replaceAll("0x1F50F", String.valueOf(Character.toChars(0x1F50F)));
        test = test.replaceAll("0x1F510", String.valueOf(Character.toChars(0x1F510)));
        test = test.replaceAll("0x1F511", String.valueOf(Character.toChars(0x1F511)));
        test = test.replaceAll("0x1F514", String.valueOf(Character.toChars(0x1F514)));
        test = test.replaceAll("0x2611", String.valueOf((char) 0x2611));
        test = test.replaceAll("0x1F518", String.valueOf(Character.toChars(0x1F518)));
        test = test.replaceAll("0x1F516", String.valueOf(Character.toChars(0x1F516)));
        test = test.replaceAll("0x1F517", String.valueOf(Character.toChars(0x1F517)));
        test = test.replaceAll("0x1F519", String.valueOf(Character.toChars(0x1F519)));
        test = test.replaceAll("0x1F51A", String.valueOf(Character.toChars(0x1F51A)));
        test = test.replaceAll("0x1F51B", String.valueOf(Character.toChars(0x1F51B)));
        test = test.replaceAll("0x1F51C", String.valueOf(Character.toChars(0x1F51C)));
        test = test.replaceAll("0x1F51D", String.valueOf(Character.toChars(0x1F51D)));
        test = test.replaceAll("0x2705", String.valueOf((char) 0x2705));
        test = test.replaceAll("0x270A", String.valueOf((char) 0x270A));
        test = test.replaceAll("0x270B", String.valueOf((char) 0x270B));
        test = test.replaceAll("0x270C", String.valueOf((char) 0x270C));
        test = test.replaceAll("0x1F44A", String.valueOf(Character.toChars(0x1F44A)));
        test = test.replaceAll("0x1F44D", String.valueOf(Character.toChars(0x1F44D)));
        test = test.replaceAll("0x261D", String.valueOf((char) 0x261D));
        test = test.replaceAll("0x1F446", String.valueOf(Character.toChars(0x1F446)));
        test = test.replaceAll("0x1F447", String.valueOf(Character.toChars(0x1F447)));
        test = test.replaceAll("0x1F448", String.valueOf(Character.toChars(0x1F448)));
        test = test.replaceAll("0x1F449", String.valueOf(Character.toChars(0x1F449)));
        test = test.replaceAll("0x1F44B", String.valueOf(Character.toChars(0x1F44B)));
        test = test.replaceAll("0x1F44F", String.valueOf(Character.toChars(0x1F44F)));
        test = test.replaceAll("0x1F44C", String.valueOf(Character.toChars(0x1F44C)));
        test = test.replaceAll("0x1F44E", String.valueOf(Character.toChars(0x1F44E)));
        // The last replacement's result is returned directly. Every earlier step has already been
        // applied to test, so the returned string reflects all of them.
        return test.replaceAll("0x1F450", String.valueOf(Character.toChars(0x1F450)));
    }

    /**
     * Returns the absolute path of the primary external storage directory with a trailing
     * separator, so callers can append a file name directly.
     */
    public static String getSDCardPath() {
        // File.separator is appended because getAbsolutePath does not end with one.
        String strSDCardPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        return strSDCardPath;
    }

    /**
     * Returns the number of bytes a FileInputStream reports as available right after opening the
     * named file, or 0 when the name is null or empty or the file cannot be opened or read.
     */
    public static long getFileSize(String fileName) {
        // Stays 0 on every failure path, so callers cannot tell an empty file from a missing one.
        long size = 0;
        // TextUtils.isEmpty rejects both null and "", so no File is built for them.
        if (!TextUtils.isEmpty(fileName)) {
            File file = new File(fileName);
            FileInputStream fis = null;
            try {
                // Opening throws FileNotFoundException for a missing path, a directory, or a file
                // that cannot be read. That is handled in the first catch with size left at 0.
                fis = new FileInputStream(file);
                // No bytes have been read yet, so for a regular local file available() reports its
                // remaining length from offset zero. The int result is widened to long.
                size = fis.available();
            } catch (FileNotFoundException e) {
                // Printed only; the method still returns the 0 set above.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // fis is null when the constructor threw, so close is called only on a stream that
                // was actually opened. The finally block releases the descriptor on both the
                // success and failure paths.
                if (fis != null) {
                    try {
                        // An IOException from close is printed and does not change the size
                        // already read.
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Either the reported byte count or 0.
        return size;
    }

    /**
     * 判断Android应用程序是否在在前台运行.
     */
    public static boolean isAppOnForeground() {

        // Compares the package of the top activity in the most recent running task with this app's
        // package name. Any exception, including SecurityException, results in false.
        try {
            // The context comes from BaseApp.getAppContext(), so this check needs no context
            // argument. getSystemService returns the activity manager for the cast.
            ActivityManager activityManager = (ActivityManager)
                    BaseApp.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
            // This app's package name, used below for an exact, case-sensitive string comparison.
            String packageName = BaseApp.getAppContext().getPackageName();


            // Asks for at most one task, the most recent. The suppression only silences the
            // deprecation warning on getRunningTasks.
            @SuppressWarnings("deprecation")
            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
            // An empty list goes straight to the final false.
            if (!tasks.isEmpty()) {
                // Only the top activity of that first task is examined, so the answer concerns
                // whichever activity the system reports at the top.
                ComponentName topActivity = tasks.get(0).topActivity;

                // A match on package name alone counts as foreground; the activity class is not
                // checked.
                if (topActivity.getPackageName().equals(packageName)) {
                    return true;
                }
            }
        } catch (SecurityException e) {
            // A SecurityException from the activity manager is printed, and the method returns
            // false below.
            e.printStackTrace();
        } catch (Exception e) {
            // Any other failure, such as a null service or a null topActivity, is also printed and
            // turned into false.
            e.printStackTrace();
        }
        // Reached when the list is empty, the packages differ, or an exception was caught.
        return false;
    }

}
