package fx.api;

/** Test data. */
public interface IThing {
    /**
     * Implemented by Sync, where it is the synchronized method.
     */
    int count();
}
