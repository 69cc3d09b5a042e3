// Stand-in for the code's string decoder: it decodes nothing and returns the bytes as they are,
// so the code's own strings stay hidden.
package com;

import java.nio.charset.StandardCharsets;

public final class StringDecoder {
    public static String decode(byte[] bytes, String key) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
