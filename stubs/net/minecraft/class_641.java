/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * ServerList: a real mutable list. saveFile/loadFile persist to an in-memory "servers.dat" shared by
 * all instances (like the file on disk); swapEntries and set save, as in Minecraft.
 */
public class class_641 {
    private static final List<class_642> DISK = new ArrayList<>();
    private final class_310 field_3750;
    private final List<class_642> field_3749 = new ArrayList<>();
    private final List<class_642> field_39438 = new ArrayList<>();

    public class_641(class_310 client) { this.field_3750 = client; }

    public void method_2981() {
        field_3749.clear(); field_39438.clear();
        synchronized (DISK) { for (class_642 s : DISK) field_3749.add(new class_642(s.field_3752, s.field_3761, s.type())); }
    }
    public void method_2987() {
        // Hidden entries are dropped here; Minecraft saves them too, marked hidden.
        synchronized (DISK) { DISK.clear(); for (class_642 s : field_3749) DISK.add(new class_642(s.field_3752, s.field_3761, s.type())); }
    }
    /** Stand-in helper: forgets the stored "servers.dat". */
    public static void clearStored() { synchronized (DISK) { DISK.clear(); } }

    public class_642 method_2982(int index) { return field_3749.get(index); }
    public class_642 method_44295(String address) {
        for (class_642 s : field_3749) if (s.field_3761.equals(address)) return s;
        for (class_642 s : field_39438) if (s.field_3761.equals(address)) return s;
        return null;
    }
    public void method_2983(class_642 info) { if (!field_3749.remove(info)) field_39438.remove(info); }
    public void method_2988(class_642 info, boolean hidden) {
        if (hidden) { field_39438.add(0, info); while (field_39438.size() > 16) field_39438.remove(field_39438.size() - 1); }
        else { field_39438.remove(info); field_3749.add(info); }
    }
    public int method_2984() { return field_3749.size(); }
    public void method_2985(int index1, int index2) {
        class_642 a = method_2982(index1);
        field_3749.set(index1, method_2982(index2));
        field_3749.set(index2, a);
        method_2987();
    }
    /**
     * This does not save here, unlike Minecraft's set.
     */
    public void method_2980(int index, class_642 info) { field_3749.set(index, info); }
}
