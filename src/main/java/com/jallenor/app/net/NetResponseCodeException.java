/*
 * Exception holding only an integer code and no message; HttpXRequest builds it from the parsed
 * result's error code.
 */
package com.jallenor.app.net;

public class NetResponseCodeException extends Exception {
    
    private static final long serialVersionUID = 1L;
    
    private int responseCode;
    
    public NetResponseCodeException(int responseCode) {
        this.responseCode = responseCode;
    }
    
    public int getResponseCode() {
        return responseCode;
    }
}
