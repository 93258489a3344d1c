/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

/** ClickableWidget: position, size, message, active/visible, focus and mouse hit-testing. */
public abstract class class_339 implements class_4068, class_364 {
    public int field_22758;   // width
    public int field_22759;   // height
    private int field_22760;  // x
    private int field_22761;  // y
    protected class_2561 field_22754;
    public boolean field_22763 = true;  // active
    public boolean field_22764 = true;  // visible
    protected boolean field_22762;      // hovered
    private boolean field_22756;        // focused

    public class_339(int x, int y, int width, int height, class_2561 message) {
        this.field_22760 = x; this.field_22761 = y; this.field_22758 = width; this.field_22759 = height;
        this.field_22754 = message;
    }

    public int method_46426() { return field_22760; }
    public int method_46427() { return field_22761; }
    public void method_46421(int x) { field_22760 = x; }
    public void method_46419(int y) { field_22761 = y; }
    public void method_48229(int x, int y) { method_46421(x); method_46419(y); }
    public int method_25368() { return field_22758; }
    public int method_25364() { return field_22759; }
    public void method_25358(int width) { field_22758 = width; }
    public void method_53533(int height) { field_22759 = height; }
    public int method_55442() { return method_46426() + field_22758; }
    public int method_55443() { return method_46427() + field_22759; }
    public class_2561 method_25369() { return field_22754; }
    public void method_25355(class_2561 message) { field_22754 = message; }
    public boolean method_49606() { return field_22762; }

    @Override public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (!field_22764) return;
        // Minecraft also requires the point to lie inside the current scissor area before marking
        // the widget hovered, and updates its tooltip after drawing; this stub tests only the
        // bounds and has no tooltip.
        field_22762 = mouseX >= method_46426() && mouseY >= method_46427() && mouseX < method_55442() && mouseY < method_55443();
        method_48579(context, mouseX, mouseY, delta);
    }
    protected abstract void method_48579(class_332 context, int mouseX, int mouseY, float delta);

    protected boolean method_25351(int button) { return button == 0; }
    protected boolean method_25361(double mouseX, double mouseY) {
        return field_22763 && field_22764 && mouseX >= method_46426() && mouseY >= method_46427() && mouseX < method_55442() && mouseY < method_55443();
    }
    public void method_25348(double mouseX, double mouseY) {}
    public void method_25357(double mouseX, double mouseY) {}
    protected void method_25349(double mouseX, double mouseY, double deltaX, double deltaY) {}

    @Override public boolean method_25402(double mouseX, double mouseY, int button) {
        if (field_22763 && field_22764 && method_25351(button) && method_25361(mouseX, mouseY)) {
            // Minecraft plays the button click sound before calling onClick here; this stub plays
            // no sound.
            method_25348(mouseX, mouseY);
            return true;
        }
        return false;
    }
    @Override public boolean method_25406(double mouseX, double mouseY, int button) {
        if (method_25351(button)) { method_25357(mouseX, mouseY); return true; }
        return false;
    }
    @Override public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        if (method_25351(button)) { method_25349(mouseX, mouseY, deltaX, deltaY); return true; }
        return false;
    }
    @Override public boolean method_25405(double mouseX, double mouseY) {
        return field_22763 && field_22764 && mouseX >= method_46426() && mouseY >= method_46427() && mouseX < method_55442() && mouseY < method_55443();
    }
    @Override public void method_25365(boolean focused) { field_22756 = focused; }
    @Override public boolean method_25370() { return field_22756; }
}
