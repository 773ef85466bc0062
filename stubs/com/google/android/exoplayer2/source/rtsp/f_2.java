// Stand-in for a media player library type that the dispatcher names; nothing calls it.
package com.google.android.exoplayer2.source.rtsp;

public class f_2 {
    public static class d_2 {
    }
}
