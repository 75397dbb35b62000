package unnamed;

/**
 * String joining helpers. A null part is joined as "null".
 */
public final class StringFormatter {
    public static String concat(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    /**
     * The number as decimal text followed by suffix, e.g. 4 and "" give "4".
     */
    public static String concatNumber(int number, String suffix) {
        return number + suffix;
    }

    public static StringBuilder builderOf(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }
}
