/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class class_269 {
    private final Map<String, class_266> objectives = new HashMap<>();
    private final Map<class_8646, class_266> objectiveSlots = new EnumMap<>(class_8646.class);
    private final Map<String, Map<class_266, class_267>> scores = new HashMap<>();

    public class_266 method_1168(String name, class_274 criterion, class_2561 displayName, class_274.class_275 renderType, boolean displayAutoUpdate, class_9022 numberFormat) {
        if (objectives.containsKey(name)) throw new IllegalArgumentException("An objective with the name '" + name + "' already exists!");
        class_266 objective = new class_266(this, name, criterion, displayName, renderType, displayAutoUpdate, numberFormat);
        objectives.put(name, objective);
        return objective;
    }
    public class_266 method_1170(String name) { return objectives.get(name); }
    public void method_1158(class_8646 slot, class_266 objective) { objectiveSlots.put(slot, objective); }
    public class_266 method_1189(class_8646 slot) { return objectiveSlots.get(slot); }
    public class_9013 method_55430(class_9015 holder, class_266 objective) {
        Map<class_266, class_267> map = scores.get(holder.method_5820());
        return map == null ? null : map.get(objective);
    }
    public class_9014 method_1180(class_9015 holder, class_266 objective) {
        class_267 score = scores.computeIfAbsent(holder.method_5820(), k -> new HashMap<>()).computeIfAbsent(objective, k -> new class_267());
        return new class_9014() {
            @Override public int method_55409() { return score.method_55397(); }
            // Setting the value here only stores it; Minecraft also updates the scoreboard and
            // notifies it of the changed score.
            @Override public void method_55410(int value) { score.setScore(value); }
        };
    }
}
