/* Stand-in for Sponge Mixin (not served by any registry here): annotations only, no Mixin runtime. */
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.*;

@Retention(RetentionPolicy.CLASS)
public @interface Constant {
    String stringValue() default "";
}
