package unnamed;

public final class StringUtils {
    public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
        return text.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }

    /** Index of the last dot in a file name, or -1. */
    public static int lastDotIndex(String name) {
        return name.lastIndexOf('.');
    }
}
