/*
 * Both methods are native, so their code must be linked in before a test calls them.
 */
package com.jaltalor.game;

/** Reads back what App handed the native library stand-in; Integer.MIN_VALUE where nothing was set. */
public final class NativeValues {
    public static native int get(int id);

    public static native void clear();
}
