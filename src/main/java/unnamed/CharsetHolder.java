/*
 * Holds UTF-8 as the charset for code that needs a default.
 */
package unnamed;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class CharsetHolder {
    public static final Charset defaultCharset = StandardCharsets.UTF_8;
}
