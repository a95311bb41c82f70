/*
 * Checked exception that also carries a command name; PingTask throws it with "ping" while a ping
 * is running.
 */
package com.jallenor.app.net;

public class CMDRunningException extends Exception {
    private static final long serialVersionUID = 1L;
    private String mCMD = null;

    public CMDRunningException(String errMsg, String cmd) {
        super(errMsg);
        mCMD = cmd;
    }

    public String getCMD() {

        return mCMD;
    }
}
