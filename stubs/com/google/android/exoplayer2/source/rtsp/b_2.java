// Stand-in for a media player library type that the dispatcher names; nothing calls it.
package com.google.android.exoplayer2.source.rtsp;

public class b_2 {
    public interface a_2 {
    }
}
