/*
 * Maps a requested time in microseconds to a seek target by delegating it unchanged to its
 * TimeConverter.
 */
package extractor;

public final class Seeker {
    public interface TimeConverter {
        long getAdjustedTimeUs(long timeUs);
    }

    public final TimeConverter converter;

    public Seeker(TimeConverter converter) {
        this.converter = converter;
    }

    public long targetFor(long timeUs) {
        return converter.getAdjustedTimeUs(timeUs);
    }
}
