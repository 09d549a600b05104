// Stand-in for Agora's RTC SDK (io.agora.rtc), a native SDK that can't run on the JVM: see README "Stand-ins".
package io.agora.rtc.mediaio;

/** A custom video renderer, given to {@code RtcEngine.setLocalVideoRenderer / setRemoteVideoRenderer}. */
public interface IVideoSink {
}
