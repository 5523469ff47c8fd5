package unnamed;

public final class CommandArgFormatter {
    /** The prefix followed by the number, e.g. "--paint=3". */
    public static String format(int value, String prefix) {
        return prefix + value;
    }
}
