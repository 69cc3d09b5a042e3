package com.alibaba.fastjson.serializer;

/** The JSON writer; fastjson's SerializeWriter does the writing. */
public class QQO00Q0 {
    private final SerializeWriter out = new SerializeWriter();

    public void write(int c) {
        out.write(c);
    }

    public QQO00Q0 append(CharSequence text) {
        out.append(text);
        return this;
    }

    public void O0oO00o(int value) {
        out.writeInt(value);
    }

    public void oQoOQOo(long value) {
        out.writeLong(value);
    }

    public void oQoOQOo(boolean value) {
        out.write(value);
    }

    public void oQoOQOo(byte[] value) {
        out.writeByteArray(value);
    }

    public void oQoOQOo(char[] value) {
        out.writeString(value);
    }

    /** Writes null. */
    public void o00QO0O() {
        out.writeNull();
    }

    public void o00QO0O(SerializerFeature feature) {
        out.writeNull(feature);
    }

    @Override
    public String toString() {
        return out.toString();
    }
}
