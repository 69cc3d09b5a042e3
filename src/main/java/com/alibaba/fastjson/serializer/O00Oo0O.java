package com.alibaba.fastjson.serializer;

/** The serializer that a QoQ0oOQ writes through: it holds the writer. */
public class O00Oo0O {
    public final QQO00Q0 o00QO0O;

    public O00Oo0O(QQO00Q0 writer) {
        this.o00QO0O = writer;
    }
}
