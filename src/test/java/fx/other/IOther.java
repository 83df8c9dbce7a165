package fx.other;

/** Test data: an interface from another package than the class that implements it. */
public interface IOther {
    /**
     * Kept in another package, so Sync.cs needs a using for it.
     */
    String label();
}
