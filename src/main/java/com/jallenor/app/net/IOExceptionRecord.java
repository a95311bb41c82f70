package com.jallenor.app.net;

import java.io.IOException;

/**
 * One network IOException as NetExceptionGatherer collects it: which API failed, on which host,
 * after how long, and when.
 */
public class IOExceptionRecord {

    public final String apiName;
    public final String hostName;
    public final String hostIp;
    public final int duration;
    public final long time;
    public final IOException exception;

    public IOExceptionRecord(IOException exception, String apiName, String hostIp, int duration,
            String hostName) {
        this.exception = exception;
        this.apiName = apiName;
        this.hostIp = hostIp;
        this.duration = duration;
        this.hostName = hostName;
        // The timestamp is taken when the record is built, in epoch milliseconds, so build it
        // where the exception is caught.
        this.time = System.currentTimeMillis();
    }
}
