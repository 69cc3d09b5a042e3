/*
 * Runs PrimitiveArraySerializer over one array of each primitive type, an empty array and null.
 * Each result is compared with the JSON text collected in a fresh SerializeWriter.
 */
package com.alibaba.fastjson.serializer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PrimitiveArraySerializerTest {
    private static String write(Object array) throws Exception {
        SerializeWriter out = new SerializeWriter();
        // Field name and type are null and features are 0, so only the array's runtime type
        // decides the branch.
        PrimitiveArraySerializer.instance.write(new JSONSerializer(out), array, null, null, 0);
        return out.toString();
    }

    @Test
    public void writesEachPrimitiveArrayAsJson() throws Exception {
        assertEquals("[1,-2]", write(new int[]{1, -2}));
        assertEquals("[3,4]", write(new short[]{3, 4}));
        // 2^53 + 1 has no exact double form, so this checks that longs are written digit for
        // digit.
        assertEquals("[9007199254740993]", write(new long[]{9007199254740993L}));
        assertEquals("[true,false]", write(new boolean[]{true, false}));
        assertEquals("[1.5,null]", write(new float[]{1.5f, Float.NaN}));
        assertEquals("[null,0.25]", write(new double[]{Double.NaN, 0.25}));
        assertEquals("\"AQI=\"", write(new byte[]{1, 2}));
        assertEquals("\"ab\"", write(new char[]{'a', 'b'}));
        assertEquals("[]", write(new int[0]));
        assertEquals("null", write(null));
    }
}
