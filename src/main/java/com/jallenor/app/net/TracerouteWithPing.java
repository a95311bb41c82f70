package com.jallenor.app.net;

/**
 * A traceroute to one host done with pings of growing TTL, up to maxTtl hops; NetExceptionGatherer
 * keeps one while it diagnoses a host.
 */
public class TracerouteWithPing {

    /**
     * The host is kept as given and is not resolved here.
     */
    private final String hostName;
    private final int maxTtl;

    public TracerouteWithPing(String hostName, int maxTtl) {
        this.hostName = hostName;
        this.maxTtl = maxTtl;
    }
}
