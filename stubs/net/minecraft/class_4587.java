/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;


import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

/** MatrixStack. */
public class class_4587 {
    private final Deque<class_4665> stack = new ArrayDeque<>();

    public class_4587() { stack.addLast(new class_4665(new Matrix4f(), new Matrix3f())); }

    /** translate(double, double, double) */
    public void method_22904(double x, double y, double z) { method_46416((float) x, (float) y, (float) z); }

    /** translate(float, float, float) */
    public void method_46416(float x, float y, float z) { stack.getLast().field_21327.translate(x, y, z); }

    /** scale */
    public void method_22905(float x, float y, float z) {
        class_4665 e = stack.getLast();
        e.field_21327.scale(x, y, z);
        if (Math.abs(x) == Math.abs(y) && Math.abs(y) == Math.abs(z)) {
            if (x < 0f || y < 0f || z < 0f) e.field_21328.scale(Math.signum(x), Math.signum(y), Math.signum(z));
        } else {
            e.field_21328.scale(1f / x, 1f / y, 1f / z);
            e.field_48930 = false;
        }
    }

    /** multiply(Quaternionf) */
    public void method_22907(Quaternionf q) {
        class_4665 e = stack.getLast();
        e.field_21327.rotate(q);
        e.field_21328.rotate(q);
    }

    /** push */
    public void method_22903() { stack.addLast(new class_4665(stack.getLast())); }

    /** pop */
    public void method_22909() { stack.removeLast(); }

    /** peek */
    public class_4665 method_23760() { return stack.getLast(); }

    /** MatrixStack.Entry */
    public static final class class_4665 {
        final Matrix4f field_21327;
        final Matrix3f field_21328;
        boolean field_48930 = true;

        class_4665(Matrix4f positionMatrix, Matrix3f normalMatrix) {
            this.field_21327 = positionMatrix;
            this.field_21328 = normalMatrix;
        }

        class_4665(class_4665 other) {
            this(new Matrix4f(other.field_21327), new Matrix3f(other.field_21328));
            this.field_48930 = other.field_48930;
        }

        /** getPositionMatrix */
        public Matrix4f method_23761() { return field_21327; }

        /** getNormalMatrix */
        public Matrix3f method_23762() { return field_21328; }
    }
}