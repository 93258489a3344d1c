package pl.mc22.mod.render;

/**
 * Shared monitor for font work that must not run on several threads at once.
 */
public final class FontSafety {
    /**
     * Holders synchronize on this one object; the class has no instances, so no other monitor
     * competes with it.
     */
    public static final Object LOCK = new Object();

    private FontSafety() {
    }
}
