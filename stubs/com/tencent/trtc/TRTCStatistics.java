// Stand-in for Tencent TRTC / LiteAV (com.tencent.trtc), a native SDK that can't run on the JVM: see README "Stand-ins".
package com.tencent.trtc;

/** Room statistics, sent every 2 s while in a room. */
public class TRTCStatistics {
    /** This app's CPU use, percent. */
    public int appCpu;
    /** The system's CPU use, percent. */
    public int systemCpu;
    /** Round-trip time to the server, ms. */
    public int rtt;
    /** Upstream packet loss, percent. */
    public int upLoss;
    /** Downstream packet loss, percent. */
    public int downLoss;
}
