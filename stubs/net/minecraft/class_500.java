/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

/** MultiplayerScreen: the saved server list, its list widget and the Join/Edit/Delete buttons. */
public class class_500 extends class_437 {
    public final class_437 field_3049;   // parent
    public class_4267 field_3043;        // serverListWidget
    public class_641 field_3040;         // serverList
    public class_4185 field_3041;        // buttonEdit
    public class_4185 field_3047;        // buttonDelete
    public class_4185 field_3050;        // buttonJoin
    private boolean field_3048;          // initialized

    public class_500(class_437 parent) {
        super(class_2561.method_43471("multiplayer.title"));
        this.field_3049 = parent;
    }

    @Override protected void method_25426() {
        if (field_3048) {
            field_3043.method_25358(field_22789);
            field_3043.method_53533(field_22790 - 64 - 32);
        } else {
            field_3048 = true;
            field_3040 = new class_641(field_22787);
            field_3040.method_2981();
            field_3043 = new class_4267(this, field_22787, field_22789, field_22790 - 64 - 32, 32, 36);
            field_3043.method_20125(field_3040);
        }
        method_37063(field_3043);
        int w = field_22789, h = field_22790;
        field_3050 = method_37063(class_4185.method_46430(class_2561.method_43471("selectServer.select"), b -> method_2536())
                .method_46434(w / 2 - 154, h - 52, 100, 20).method_46431());
        // Direct Connection, Add, Edit, Delete and Refresh do nothing here, unlike Minecraft,
        // where each opens its screen or reloads the list; no LAN discovery is started.
        method_37063(class_4185.method_46430(class_2561.method_43471("selectServer.direct"), b -> {})
                .method_46434(w / 2 - 50, h - 52, 100, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43471("selectServer.add"), b -> {})
                .method_46434(w / 2 + 54, h - 52, 100, 20).method_46431());
        field_3041 = method_37063(class_4185.method_46430(class_2561.method_43471("selectServer.edit"), b -> {})
                .method_46434(w / 2 - 154, h - 28, 70, 20).method_46431());
        field_3047 = method_37063(class_4185.method_46430(class_2561.method_43471("selectServer.delete"), b -> {})
                .method_46434(w / 2 - 74, h - 28, 70, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43471("selectServer.refresh"), b -> {})
                .method_46434(w / 2 + 4, h - 28, 70, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43471("gui.back"), b -> method_25419())
                .method_46434(w / 2 + 80, h - 28, 75, 20).method_46431());
        method_20379();
    }

    /**
     * Keys are not handled by this screen, unlike Minecraft, where F5 refreshes the list and Enter
     * joins the selected server.
     */
    @Override public void method_25419() { field_22787.method_1507(field_3049); }

    @Override public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_27534(field_22793, field_22785, field_22789 / 2, 20, 0xFFFFFF);
    }

    /** Join: connects to the selected server entry. */
    public void method_2536() {
        class_4267.class_504 e = field_3043 == null ? null : field_3043.method_25334();
        if (e instanceof class_4267.class_4270 se) method_2548(se.method_20133());
    }

    /** connect(ServerInfo). */
    public void method_2548(class_642 entry) {
        class_412.method_36877(this, field_22787, class_639.method_2950(entry.field_3761), entry, false, null);
    }

    public void method_2531(class_4267.class_504 entry) {
        field_3043.method_25313(entry);
        method_20379();
    }

    /** updateButtonActivationStates. */
    protected void method_20379() {
        if (field_3050 == null) return;
        field_3050.field_22763 = false;
        field_3041.field_22763 = false;
        field_3047.field_22763 = false;
        class_4267.class_504 e = field_3043.method_25334();
        if (e != null && !(e instanceof class_4267.class_4268)) {
            field_3050.field_22763 = true;
            if (e instanceof class_4267.class_4270) { field_3041.field_22763 = true; field_3047.field_22763 = true; }
        }
    }

    public class_641 method_2529() { return field_3040; }
}
