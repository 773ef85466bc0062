/*
 * Converts times to clamped sample indexes for a stream of known rate and length.
 */
package extractor;

import app.callbacks.CallbackDispatcher;

public final class StreamMetadata {
    public final int sampleRate;
    public final long totalSamples;

    public StreamMetadata(int sampleRate, long totalSamples) {
        this.sampleRate = sampleRate;
        this.totalSamples = totalSamples;
    }

    public long sampleNumberFor(long timeUs) {
        // E.g. 44100 Hz at 2,000,000 µs gives 88200, capped at totalSamples - 1; negative times,
        // or a totalSamples of 0, give 0.
        return Math.max(0, Math.min(timeUs * sampleRate / 1_000_000L, totalSamples - 1));
    }

    public Seeker seeker() {
        return new Seeker(new CallbackDispatcher(this));
    }
}
