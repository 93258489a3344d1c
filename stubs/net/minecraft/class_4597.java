/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;


import java.util.HashMap;
import java.util.Map;

/** VertexConsumerProvider. */
public interface class_4597 {
    class_4588 getBuffer(class_1921 layer);

    /** VertexConsumerProvider.Immediate: one BufferBuilder per layer until that layer is drawn. */
    class class_4598 implements class_4597 {
        private final class_9799 allocator;
        private final Map<class_1921, class_287> pending = new HashMap<>();

        public class_4598(class_9799 allocator) { this.allocator = allocator; }

        @Override
        public class_4588 getBuffer(class_1921 layer) {
            // Fixed vertex format and draw mode here, unlike the game, which takes both from the
            // layer.
            return pending.computeIfAbsent(layer, l -> new class_287(allocator, class_293.class_5596.field_27382, class_290.field_1576));
        }

        /** draw(RenderLayer) */
        public void method_22994(class_1921 layer) {
            class_287 builder = pending.remove(layer);
            if (builder == null) return;
            class_9801 built = builder.method_60794();
            if (built != null) class_286.method_43433(built);
        }
    }
}
