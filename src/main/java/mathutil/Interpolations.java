package mathutil;

public final class Interpolations {
    // Called as (end, start, t, start): start at t = 0, end at t = 1.
    public static float interpolate(float a, float b, float t, float c) {
        return (a - b) * t + c;
    }
}
