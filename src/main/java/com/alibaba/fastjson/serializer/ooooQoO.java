package com.alibaba.fastjson.serializer;

import java.io.IOException;
import java.lang.reflect.Type;

public class ooooQoO implements QoQ0oOQ {

    public static ooooQoO oQoOQOo = new ooooQoO();



    @Override
    public final void oQoOQOo(O00Oo0O serializer, Object object, Object fieldName, Type fieldType, int features) throws IOException {
        QQO00Q0 out = serializer.o00QO0O;

        if (object == null) {
            out.o00QO0O(SerializerFeature.WriteNullListAsEmpty);
            return;
        }
        
        if (object instanceof int[]) {
            int[] array = (int[]) object;
            out.write('[');
            for (int i = 0; i < array.length; ++i) {
                if (i != 0) {
                    out.write(',');
                }
                out.O0oO00o(array[i]);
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
                out.O0oO00o(array[i]);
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
                out.oQoOQOo(array[i]);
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
                out.oQoOQOo(array[i]);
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
                if (Float.isNaN(value)) {
                    out.o00QO0O();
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
                    out.o00QO0O();
                } else {
                    out.append(Double.toString(value));
                }
            }
            out.write(']');
            return;
        } else if (object instanceof byte[]) {
            out.oQoOQOo((byte[]) object);
            return;
        }

        out.oQoOQOo((char[]) object);
    }
}
