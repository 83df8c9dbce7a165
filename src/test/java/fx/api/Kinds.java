package fx.api;

import java.nio.ByteBuffer;

/** Test data: char and bool array members, a call of twelve arguments, and results that may be null. */
public final class Kinds {
    public char initial() {
        return 'k';
    }

    public void mark(char c) {
    }

    public boolean[] flags(boolean[] in) {
        return in;
    }

    public void wide(int a0, int[] a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8, int a9,
            int a10, int a11) {
    }

    public String name(int[] ids) {
        return null;
    }

    public ByteBuffer buffer(int[] ids) {
        return null;
    }
}
