/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

/** HandledScreen (inventory, chests): only the slot under the mouse. */
public abstract class class_465 extends class_437 {
    protected class_1735 field_2787;

    protected class_465(class_2561 title) { super(title); }
}
