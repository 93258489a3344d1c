/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/**
 * ResourcePackOrganizer over pack names (the stand-in has no ResourcePackManager): enabled packs are
 * listed top (highest priority) first. Toggling or moving a pack runs the update callback.
 */
public class class_5369 {
    final List<String> field_25455;   // enabledPacks
    final List<String> field_25456;   // disabledPacks
    final Runnable field_25458;       // updateCallback

    public class_5369(Runnable updateCallback, List<String> enabledPacks, List<String> disabledPacks) {
        this.field_25458 = updateCallback;
        this.field_25455 = new ArrayList<>(enabledPacks);
        this.field_25456 = new ArrayList<>(disabledPacks);
    }

    public Stream<class_5371> method_29643() { return new ArrayList<>(field_25455).stream().map(n -> new class_5373(n)); }
    public Stream<class_5371> method_29639() { return new ArrayList<>(field_25456).stream().map(n -> new class_5374(n)); }
    /** Stand-in view of the enabled pack names, top first. */
    public List<String> enabledNames() { return List.copyOf(field_25455); }
    public List<String> disabledNames() { return List.copyOf(field_25456); }
    /**
     * apply does nothing in this stub, unlike Minecraft, where it hands the enabled packs, in
     * order, to the pack manager and its applier.
     */
    public void method_29642() {}

    /** Pack. */
    public interface class_5371 {
        class_3281 method_29648();
        class_2561 method_29650();
        boolean method_29654();
        boolean method_29655();
        void method_29656();
        void method_29657();
        void method_29658();
        void method_29659();
        boolean method_29660();
        default boolean method_29661() { return !method_29660(); }
        default boolean method_29662() { return method_29660() && !method_29655(); }
        boolean method_29663();
        boolean method_29664();
    }

    /** AbstractPack. */
    abstract class class_5372 implements class_5371 {
        final String name;

        class_5372(String name) { this.name = name; }

        protected abstract List<String> method_29666();
        protected abstract List<String> method_29667();

        @Override public class_3281 method_29648() { return class_3281.field_14224; }
        @Override public class_2561 method_29650() { return class_2561.method_43470(name); }
        /**
         * Pinned and always-enabled are fixed to false here, unlike Minecraft, which takes both
         * from the pack's profile.
         */
        @Override public boolean method_29654() { return false; }
        @Override public boolean method_29655() { return false; }

        protected void method_29668() {
            method_29666().remove(name);
            // A toggled pack always goes to the top of the other list here, while Minecraft places
            // it by the pack's insertion position and steps past pinned packs.
            method_29667().add(0, name);
            field_25458.run();
        }
        protected void method_29665(int offset) {
            List<String> list = method_29666();
            int i = list.indexOf(name);
            list.remove(i);
            list.add(i + offset, name);
            field_25458.run();
        }
        @Override public void method_29658() { method_29665(-1); }
        @Override public void method_29659() { method_29665(1); }
    }

    /** EnabledPack. */
    class class_5373 extends class_5372 {
        class_5373(String name) { super(name); }
        @Override protected List<String> method_29666() { return field_25455; }
        @Override protected List<String> method_29667() { return field_25456; }
        @Override public boolean method_29660() { return true; }
        @Override public void method_29656() {}
        @Override public void method_29657() { method_29668(); }
        @Override public boolean method_29663() { return field_25455.indexOf(name) > 0; }
        @Override public boolean method_29664() { int i = field_25455.indexOf(name); return i >= 0 && i < field_25455.size() - 1; }
    }

    /** DisabledPack. */
    class class_5374 extends class_5372 {
        class_5374(String name) { super(name); }
        @Override protected List<String> method_29666() { return field_25456; }
        @Override protected List<String> method_29667() { return field_25455; }
        @Override public boolean method_29660() { return false; }
        @Override public void method_29656() { method_29668(); }
        @Override public void method_29657() {}
        @Override public boolean method_29663() { return false; }
        @Override public boolean method_29664() { return false; }
        @Override public void method_29658() {}
        @Override public void method_29659() {}
    }
}
