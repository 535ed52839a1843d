package metrics;

/**
 * The StringMetric that StringMetrics hands out unless replaced: Levenshtein edit distance
 * (insert, delete, replace each cost 1) and the length of the common prefix. A null string counts
 * as empty.
 */
public class DefaultStringMetric implements StringMetric {
    @Override
    public int editDistance(String a, String b) {
        String s = a == null ? "" : a;
        String t = b == null ? "" : b;
        int[] previous = new int[t.length() + 1];
        int[] current = new int[t.length() + 1];
        for (int j = 0; j <= t.length(); j++) {
            previous[j] = j;
        }
        for (int i = 1; i <= s.length(); i++) {
            current[0] = i;
            for (int j = 1; j <= t.length(); j++) {
                int cost = s.charAt(i - 1) == t.charAt(j - 1) ? 0 : 1;
                current[j] = Math.min(Math.min(current[j - 1] + 1, previous[j] + 1), previous[j - 1] + cost);
            }
            int[] swap = previous;
            previous = current;
            current = swap;
        }
        return previous[t.length()];
    }

    @Override
    public int commonPrefixLength(String a, String b) {
        String s = a == null ? "" : a;
        String t = b == null ? "" : b;
        int n = Math.min(s.length(), t.length());
        int i = 0;
        while (i < n && s.charAt(i) == t.charAt(i)) {
            i++;
        }
        return i;
    }
}
