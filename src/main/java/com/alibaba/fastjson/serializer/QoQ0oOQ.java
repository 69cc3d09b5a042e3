package com.alibaba.fastjson.serializer;

import java.io.IOException;
import java.lang.reflect.Type;

/** Writes one value as JSON. */
public interface QoQ0oOQ {
    void oQoOQOo(O00Oo0O serializer, Object object, Object fieldName, Type fieldType, int features) throws IOException;
}
