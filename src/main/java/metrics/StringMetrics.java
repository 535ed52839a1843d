/*
 * Holds one process-wide StringMetric, initially a DefaultStringMetric; the public non-final field
 * can be reassigned.
 */
package metrics;

public final class StringMetrics {

    public static StringMetric instance = new DefaultStringMetric();

    public static StringMetric getInstance() {
        return instance;
    }
}
