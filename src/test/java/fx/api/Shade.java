package fx.api;

/** Test data: an enum whose toString() is not its name. */
public enum Shade {
    LIGHT("light shade"), DARK("dark shade");

    private final String text;

    Shade(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        // Differs from name(), so text written from toString would show in the enum.
        return text;
    }
}
