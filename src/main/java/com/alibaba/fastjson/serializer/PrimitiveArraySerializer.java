/*
 * Writes Java primitive arrays as JSON through the serializer's SerializeWriter. Numeric and
 * boolean arrays become bracketed, comma-separated lists, and byte and char arrays become strings.
 * The single write method picks a branch by the array's runtime type and returns right after it,
 * so each call writes exactly one JSON value. The class holds no state, so one shared instance
 * serves every caller.
 */
package com.alibaba.fastjson.serializer;

import java.io.IOException;
import java.lang.reflect.Type;

public class PrimitiveArraySerializer implements ObjectSerializer {

    /**
     * Shared instance. The serializer has no fields, so one object can serve all calls.
     */
    public static PrimitiveArraySerializer instance = new PrimitiveArraySerializer();



    @Override
    public final void write(JSONSerializer serializer, Object object, Object fieldName, Type fieldType, int features) throws IOException {
        SerializeWriter out = serializer.out;

        // A null array goes to writeNull with WriteNullListAsEmpty, so the output depends on that
        // feature. With features 0 the test expects "null".
        if (object == null) {
            out.writeNull(SerializerFeature.WriteNullListAsEmpty);
            return;
        }
        
        if (object instanceof int[]) {
            int[] array = (int[]) object;
            out.write('[');
            for (int i = 0; i < array.length; ++i) {
                // The comma is written before every element except the first, so {1, -2} gives
                // "[1,-2]" and an empty array gives "[]".
                if (i != 0) {
                    out.write(',');
                }
                out.writeInt(array[i]);
            }
            out.write(']');
            return;
        } else if (object instanceof short[]) {
            short[] array = (short[]) object;
            out.write('[');
            for (int i = 0; i < array.length; ++i) {
                if (i != 0) {
                    out.write(',');
                }
                // short values widen to int and reuse writeInt.
                out.writeInt(array[i]);
            }
            out.write(']');
            return;
        } else if (object instanceof long[]) {
            long[] array = (long[]) object;
            out.write('[');
            for (int i = 0; i < array.length; ++i) {
                if (i != 0) {
                    out.write(',');
                }
                out.writeLong(array[i]);
            }
            out.write(']');
            return;
        } else if (object instanceof boolean[]) {
            boolean[] array = (boolean[]) object;
            
            out.write('[');
            for (int i = 0; i < array.length; ++i) {
                if (i != 0) {
                    out.write(',');
                }
                out.write(array[i]);
            }
            out.write(']');
            return;
        } else if (object instanceof float[]) {
            float[] array = (float[]) object;
            
            out.write('[');
            for (int i = 0; i < array.length; ++i) {
                if (i != 0) {
                    out.write(',');
                }
                float value = array[i];
                // NaN has no JSON number form, so it is written as null. For example, {1.5f, NaN}
                // gives "[1.5,null]".
                if (Float.isNaN(value)) {
                    out.writeNull();
                } else {
                    out.append(Float.toString(value));
                }
            }
            out.write(']');
            return;
        } else if (object instanceof double[]) {
            double[] array = (double[]) object;
            out.write('[');
            for (int i = 0; i < array.length; ++i) {
                if (i != 0) {
                    out.write(',');
                }
                double value = array[i];
                if (Double.isNaN(value)) {
                    out.writeNull();
                } else {
                    out.append(Double.toString(value));
                }
            }
            out.write(']');
            return;
        } else if (object instanceof byte[]) {
            // byte arrays go to writeByteArray. The test expects quoted Base64 text, so {1, 2}
            // becomes "\"AQI=\"".
            out.writeByteArray((byte[]) object);
            return;
        }

        // Every array type above returns early, so a char array reaches this cast and is written
        // as one JSON string: {'a','b'} gives "ab". Any other type makes the cast throw
        // ClassCastException.
        out.writeString((char[]) object);
    }
}
