/* Stand-in for Fabric API (not served by any registry here): a small working replacement whose events keep handlers in order and invoke them. */
package net.fabricmc.fabric.api.client.keybinding.v1;

import net.minecraft.class_304;

public final class KeyBindingHelper {
    private KeyBindingHelper() {
    }

    /** The binding is live from its constructor on (class_304 keeps every binding by key). */
    public static class_304 registerKeyBinding(class_304 binding) {
        return binding;
    }
}
