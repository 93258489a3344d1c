/* Stand-in for Sponge Mixin (not served by any registry here): annotations only, no Mixin runtime. */
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfoReturnable<R> extends CallbackInfo {
    private R value;

    public CallbackInfoReturnable() {
        this(null);
    }

    public CallbackInfoReturnable(R value) {
        super(true);
        this.value = value;
    }

    public R getReturnValue() {
        return value;
    }

    public boolean getReturnValueZ() {
        return (Boolean) value;
    }

    public int getReturnValueI() {
        return (Integer) value;
    }

    public void setReturnValue(R value) {
        this.value = value;
        cancel();
    }
}
