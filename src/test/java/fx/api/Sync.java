package fx.api;

import fx.other.IOther;

import java.util.Date;

/** Test data: a class with two interfaces, a synchronized method and enum arguments. */
public final class Sync implements IThing, IOther {
    @Override
    public synchronized int count() {
        return 0;
    }

    @Override
    public String label() {
        return "sync";
    }

    /**
     * Three Shade arguments need distinct locals.
     */
    public Date at(Shade a, Shade b, Shade c) {
        return null;
    }
}
