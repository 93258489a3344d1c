/* Stand-in for Sponge Mixin (not served by any registry here): annotations only, no Mixin runtime. */
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfo {
    private final boolean cancellable;
    private boolean cancelled;

    public CallbackInfo() {
        this(true);
    }

    public CallbackInfo(boolean cancellable) {
        this.cancellable = cancellable;
    }

    public void cancel() {
        if (!cancellable) throw new IllegalStateException("not cancellable");
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
