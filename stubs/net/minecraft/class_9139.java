/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;


import java.util.function.BiFunction;
import java.util.function.Function;

/** PacketCodec. */
public interface class_9139<B, V> extends class_9141<B, V>, class_9142<B, V> {
    static <B, V> class_9139<B, V> method_56438(class_9143<B, V> encoder, class_9141<B, V> decoder) {
        return new class_9139<>() {
            @Override public V decode(B buf) { return decoder.decode(buf); }
            @Override public void encode(B buf, V value) { encoder.encode(value, buf); }
        };
    }

    static <B, C, T1, T2> class_9139<B, C> method_56435(class_9139<? super B, T1> codec1, Function<C, T1> from1,
            class_9139<? super B, T2> codec2, Function<C, T2> from2, BiFunction<T1, T2, C> to) {
        return new class_9139<>() {
            @Override public C decode(B buf) {
                T1 a = codec1.decode(buf);
                T2 b = codec2.decode(buf);
                return to.apply(a, b);
            }
            @Override public void encode(B buf, C value) {
                codec1.encode(buf, from1.apply(value));
                codec2.encode(buf, from2.apply(value));
            }
        };
    }
}