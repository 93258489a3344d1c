/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

public class class_3532 {
    private static final float[] SINE_TABLE = new float[65536];
    static { for (int i = 0; i < 65536; i++) SINE_TABLE[i] = (float) Math.sin(i * Math.PI * 2.0 / 65536.0); }

    public static float method_15374(float value) { return SINE_TABLE[(int) (value * 10430.378F) & 65535]; }
    public static float method_15362(float value) { return SINE_TABLE[(int) (value * 10430.378F + 16384.0F) & 65535]; }
    public static float method_15355(float value) { return (float) Math.sqrt(value); }
    public static int method_15375(float value) { int i = (int) value; return value < i ? i - 1 : i; }
    public static int method_15357(double value) { int i = (int) value; return value < i ? i - 1 : i; }
    public static double method_15385(double value) { return value - Math.floor(value); }
    public static int method_15340(int value, int min, int max) { return Math.min(Math.max(value, min), max); }
    public static float method_15363(float value, float min, float max) { return value < min ? min : Math.min(value, max); }
    public static double method_15350(double value, double min, double max) { return value < min ? min : Math.min(value, max); }
    public static float method_15393(float degrees) {
        float f = degrees % 360.0F;
        if (f >= 180.0F) f -= 360.0F;
        if (f < -180.0F) f += 360.0F;
        return f;
    }
    public static double method_15338(double degrees) {
        double d = degrees % 360.0;
        if (d >= 180.0) d -= 360.0;
        if (d < -180.0) d += 360.0;
        return d;
    }
    public static float method_16439(float delta, float start, float end) { return start + delta * (end - start); }
    public static double method_16436(double delta, double start, double end) { return start + delta * (end - start); }
    public static float method_48781(float delta, int start, int end) { return start + delta * (end - start); }
    public static int method_15369(float hue, float saturation, float value) {
        int i = (int) (hue * 6.0F) % 6;
        float f = hue * 6.0F - i;
        float g = value * (1.0F - saturation);
        float h = value * (1.0F - f * saturation);
        float j = value * (1.0F - (1.0F - f) * saturation);
        float k, l, m;
        switch (i) {
            case 0 -> { k = value; l = j; m = g; }
            case 1 -> { k = h; l = value; m = g; }
            case 2 -> { k = g; l = value; m = j; }
            case 3 -> { k = g; l = h; m = value; }
            case 4 -> { k = j; l = g; m = value; }
            case 5 -> { k = value; l = g; m = h; }
            default -> throw new RuntimeException("Something went wrong when converting from HSV to RGB. Input was " + hue + ", " + saturation + ", " + value);
        }
        return method_15340((int) (k * 255.0F), 0, 255) << 16 | method_15340((int) (l * 255.0F), 0, 255) << 8 | method_15340((int) (m * 255.0F), 0, 255);
    }
}
