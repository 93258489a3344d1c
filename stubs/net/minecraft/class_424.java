/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

/** MessageScreen. */
public class class_424 extends class_437 {
    public class_424(class_2561 text) { super(text); }
}
