/*
 * Produces random version 4 UUID strings in the standard 36-character form.
 */
package app.util;

import java.util.UUID;

public class UuidUtil {

    public static String generate() {
        return UUID.randomUUID().toString();
    }

}
