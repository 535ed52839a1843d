/*
 * Declares two integer-valued comparisons of a string pair: edit distance and common prefix
 * length.
 */
package metrics;

public interface StringMetric {
    int editDistance(String a, String b);
    int commonPrefixLength(String a, String b);
}
