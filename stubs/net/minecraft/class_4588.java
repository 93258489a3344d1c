/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;


import org.joml.Matrix4f;
import org.joml.Vector3f;

/** VertexConsumer. */
public interface class_4588 {
    /** vertex */
    class_4588 method_22912(float x, float y, float z);

    /** color(r, g, b, a) */
    class_4588 method_1336(int red, int green, int blue, int alpha);

    /** texture */
    class_4588 method_22913(float u, float v);

    /** overlay(int) */
    class_4588 method_22922(int uv);

    /** light(int) */
    class_4588 method_60803(int uv);

    /** normal */
    class_4588 method_22914(float x, float y, float z);

    /** color(int argb) */
    default class_4588 method_39415(int argb) {
        return method_1336(argb >> 16 & 0xFF, argb >> 8 & 0xFF, argb & 0xFF, argb >>> 24);
    }

    /** vertex(Matrix4f, x, y, z) */
    default class_4588 method_22918(Matrix4f matrix, float x, float y, float z) {
        Vector3f v = matrix.transformPosition(x, y, z, new Vector3f());
        return method_22912(v.x(), v.y(), v.z());
    }

    /** vertex(MatrixStack.Entry, x, y, z) */
    default class_4588 method_56824(class_4587.class_4665 entry, float x, float y, float z) {
        return method_22918(entry.method_23761(), x, y, z);
    }

    /** normal(MatrixStack.Entry, x, y, z) */
    default class_4588 method_60831(class_4587.class_4665 entry, float x, float y, float z) {
        Vector3f v = entry.method_23762().transform(x, y, z, new Vector3f());
        if (!entry.field_48930) v.normalize();
        return method_22914(v.x(), v.y(), v.z());
    }
}