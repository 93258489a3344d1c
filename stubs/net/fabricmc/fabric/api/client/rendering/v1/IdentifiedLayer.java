/* Stand-in for Fabric API (not served by any registry here): a small working replacement whose events keep handlers in order and invoke them. */
package net.fabricmc.fabric.api.client.rendering.v1;

import net.minecraft.class_2960;

public interface IdentifiedLayer {
    class_2960 HOTBAR_AND_BARS = class_2960.method_60656("hotbar_and_bars");
}
