/*
 * Supplies a fixed set of shared string constants, each computed once by passing a byte array and
 * a second string to StringDecoder.decode; callers read the public fields directly, and none can
 * be reassigned after loading.
 */
package com.jaltalor.advert;

import com.StringDecoder;

/**
 * The JVM runs all 22 initializers in declaration order on first use of any field, so one failing
 * decode call makes class initialization fail and every later access throw NoClassDefFoundError.
 */
public class EncodedStrings {
    /**
     * Because the value comes from a method call rather than a constant expression, it is not
     * inlined into other classes and is read at runtime.
     */
    public static final String encodedString1 = StringDecoder.decode(new byte[]{}, "");
    public static final String encodedString2 = StringDecoder.decode(new byte[]{}, "");
    public static final String encodedString3 = StringDecoder.decode(new byte[]{}, "");
    public static final String encodedString4 = StringDecoder.decode(new byte[]{}, "");
    public static final String encodedString5 = StringDecoder.decode(new byte[]{}, "");
    public static final String encodedString6 = StringDecoder.decode(new byte[]{}, "");
    public static final String encodedString7 = StringDecoder.decode(new byte[]{}, "");
    public static final String encodedString8 = StringDecoder.decode(new byte[]{}, "");
    public static final String encodedString9 = StringDecoder.decode(new byte[]{}, "");
    public static final String encodedString10 = StringDecoder.decode(new byte[]{}, "");
    public static final String encodedString11 = StringDecoder.decode(new byte[]{}, "");
    public static final String encodedString12 = StringDecoder.decode(new byte[]{}, "");
    public static final String encodedString13 = StringDecoder.decode(new byte[]{}, "");
    public static final String encodedString14 = StringDecoder.decode(new byte[]{}, "");
    public static final String encodedString15 = StringDecoder.decode(new byte[]{}, "");
    public static final String encodedString16 = StringDecoder.decode(new byte[]{}, "");
    public static final String encodedString17 = StringDecoder.decode(new byte[]{}, "");
    public static final String encodedString18 = StringDecoder.decode(new byte[]{}, "");
    public static final String mimoAppId = StringDecoder.decode(new byte[]{}, "");
    public static final String encodedString20 = StringDecoder.decode(new byte[]{}, "");
    public static final String umengAppKey = StringDecoder.decode(new byte[]{}, "");
    public static final String encodedString22 = StringDecoder.decode(new byte[]{}, "");
}
