/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;


/** SoundEvents (only the entries the mod uses). */
public class class_3417 {
    public static final class_3414 field_14627 = of("entity.experience_orb.pickup");
    public static final class_3414 field_15224 = of("entity.arrow.hit_player");
    public static final class_6880.class_6883<class_3414> field_14622 = ref("block.note_block.pling");
    public static final class_6880.class_6883<class_3414> field_14793 = ref("block.note_block.bell");
    public static final class_3414 field_26980 = of("block.amethyst_block.chime");
    public static final class_6880.class_6883<class_3414> field_15204 = ref("block.note_block.hat");
    public static final class_6880.class_6883<class_3414> field_15047 = ref("block.note_block.basedrum");
    public static final class_3414 field_14833 = of("block.anvil.land");
    public static final class_3414 field_14709 = of("entity.player.levelup");
    public static final class_3414 field_14931 = of("item.totem.use");
    public static final class_6880.class_6883<class_3414> field_15015 = ref("ui.button.click");
    public static final class_3414 field_15239 = of("item.shield.break");
    public static final class_3414 field_15150 = of("item.shield.block");

    /**
     * Minecraft registers each of these in the sound-event registry; here of builds an
     * unregistered event and ref builds a reference straight from it.
     */
    private static class_3414 of(String path) { return class_3414.method_47908(class_2960.method_60656(path)); }

    private static class_6880.class_6883<class_3414> ref(String path) { return new class_6880.class_6883<>(of(path)); }
}
