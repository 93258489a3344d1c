/*
 * Checks SlotLock's three entry points against the local player's inventory. keyPressed toggles a
 * slot index in ModConfig's lockedSlots list and saves it, blocksClick decides whether a click on
 * a slot is refused, and locked answers for a hotbar index. saved() reads the lockedSlots array
 * back out of config.json as JSON text, so the tests can see what was written to disk. restore()
 * turns the feature back on, empties the list and saves, because every test changes the shared
 * config.
 */
package pl.mc22.mod.feature;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParser;
import java.nio.file.Files;
import java.util.List;
import net.minecraft.class_1263;
import net.minecraft.class_1661;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import pl.mc22.mod.Game;
import pl.mc22.mod.config.ModConfig;

class SlotLockTest {
    private final class_1661 inv = Game.client().field_1724.method_31548();

    @AfterEach
    void restore() {
        ModConfig.get().slotLock = true;
        ModConfig.get().lockedSlots.clear();
        ModConfig.save();
    }

    private static String saved() throws Exception {
        return JsonParser.parseString(Files.readString(ModConfig.dir().resolve("config.json")))
                .getAsJsonObject().get("lockedSlots").toString();
    }

    @Test
    void lockKeyOverSlotLocksAndSavesThenUnlocks() throws Exception {
        ModConfig c = ModConfig.get();
        class_1735 slot = new class_1735(inv, 3, 0, 0);
        // A first press over inventory slot 3 locks it and returns true, so the key is used up.
        assertTrue(SlotLock.keyPressed(slot, c.slotLockKey));
        assertEquals(List.of(3), c.lockedSlots);
        assertEquals("[3]", saved());
        // A second press over the same slot unlocks it and writes an empty array.
        assertTrue(SlotLock.keyPressed(slot, c.slotLockKey));
        assertEquals("[]", saved());

        assertFalse(SlotLock.keyPressed(slot, c.slotLockKey + 1)); // another key goes on to the screen
        assertFalse(SlotLock.keyPressed(null, c.slotLockKey));     // no slot under the mouse
        // A 27-slot container with empty stacks that is not the player inventory, so its slots
        // cannot be locked.
        class_1263 chest = new class_1263() {
            public int method_5439() { return 27; }
            public class_1799 method_5438(int i) { return class_1799.field_8037; }
            public void method_5447(int i, class_1799 stack) {}
        };
        assertFalse(SlotLock.keyPressed(new class_1735(chest, 3, 0, 0), c.slotLockKey)); // not lockable: the key goes on
        c.slotLock = false;
        // With the feature off, the key is not used and nothing is added to the list.
        assertFalse(SlotLock.keyPressed(slot, c.slotLockKey));
        assertTrue(c.lockedSlots.isEmpty());
    }

    @Test
    void lockedSlotRefusesClickAndDropUnlockedAllows() {
        ModConfig c = ModConfig.get();
        c.lockedSlots.add(2);
        // Sets field_7545 to 2, the locked index, so that locked(inv.field_7545) is asked about a
        // locked slot.
        inv.field_7545 = 2;
        class_1735 locked = new class_1735(inv, 2, 0, 0), free = new class_1735(inv, 5, 0, 0);
        assertTrue(SlotLock.blocksClick(locked, 0, class_1713.field_7790));
        assertTrue(SlotLock.locked(inv.field_7545)); // ClientPlayerDropMixin: Q does not drop
        assertTrue(SlotLock.blocksClick(free, 2, class_1713.field_7791)); // number key 3 swaps into it

        // A plain click on an unlocked slot, with no swap, goes through.
        assertFalse(SlotLock.blocksClick(free, 0, class_1713.field_7790));
        inv.field_7545 = 5;
        assertFalse(SlotLock.locked(inv.field_7545));

        c.slotLock = false; // feature off: the lock list is kept but ignored
        assertFalse(SlotLock.blocksClick(locked, 0, class_1713.field_7790));
        assertFalse(SlotLock.locked(2));
        // Puts field_7545 back to 0 for the tests that follow.
        inv.field_7545 = 0;
    }
}
