package fx.api;

import java.nio.ByteBuffer;

/** Test data: char and bool array members, and results that may be null. */
public final class Kinds {
    public char initial() {
        return 'k';
    }

    public void mark(char c) {
    }

    public boolean[] flags(boolean[] in) {
        return in;
    }

    /**
     * Object results that can be null, each taking an array, for the release-then-check path.
     */
    public String name(int[] ids) {
        return null;
    }

    public ByteBuffer buffer(int[] ids) {
        return null;
    }
}
