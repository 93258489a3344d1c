/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

public enum class_1304 {
    field_6173(false, 0, "mainhand"),
    field_6171(false, 1, "offhand"),
    field_6166(true, 0, "feet"),
    field_6172(true, 1, "legs"),
    field_6174(true, 2, "chest"),
    field_6169(true, 3, "head"),
    field_48824(false, 0, "body");

    /**
     * Replaces vanilla's slot type; only the four armor slots set it.
     */
    private final boolean humanoidArmor;
    private final int entityId;
    private final String name;

    class_1304(boolean humanoidArmor, int entityId, String name) { this.humanoidArmor = humanoidArmor; this.entityId = entityId; this.name = name; }

    public int method_5927() { return entityId; }
    boolean isHumanoidArmor() { return humanoidArmor; }
}
