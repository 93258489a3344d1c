package pl.mc22.mod.feature;

import net.minecraft.class_124;
import net.minecraft.class_1661;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1934;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;

import pl.mc22.mod.config.ModConfig;

/**
 * Slot lock: clicks on locked player-inventory slots, and number-key swaps
 * into locked hotbar slots, are blocked.
 * Stored in ModConfig.lockedSlots (PlayerInventory slot indices).
 */
public final class SlotLock {
    private SlotLock() {}

    /** Slot-lock feature enabled at all? */
    public static boolean active() {
        return ModConfig.get().slotLock;
    }

    /** Is this PlayerInventory slot index locked (and the feature on)? */
    public static boolean locked(int slotIndex) {
        ModConfig c = ModConfig.get();
        return c.slotLock && c.lockedSlots.contains(slotIndex);
    }

    /** Is this screen slot a locked inventory slot? */
    public static boolean locked(class_1735 slot) {
        // Only slots backed by the player inventory count; container slots share screen indices
        // but not inventory indices, so they are never reported locked.
        return slot != null && slot.field_7871 instanceof class_1661 && locked(slot.method_34266());
    }

    /** Toggle lock state for a screen slot (only valid for inventory slots). */
    public static void toggle(class_1735 slot) {
        if (slot == null || !(slot.field_7871 instanceof class_1661)) return;
        ModConfig c = ModConfig.get();
        int idx = slot.method_34266();
        // remove() returns true only if the index was present, so its negation is the new state;
        // re-adding only when absent keeps the list free of duplicates.
        boolean nowLocked = !c.lockedSlots.remove(Integer.valueOf(idx));
        if (nowLocked) c.lockedSlots.add(Integer.valueOf(idx));
        ModConfig.save();

        // Action-bar feedback so the toggle is visible to the player.
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 != null) {
            mc.field_1724.method_7353(class_2561.method_43470(nowLocked ? "Slot zablokowany" : "Slot odblokowany")
                    .method_27692(nowLocked ? class_124.field_1068 : class_124.field_1080), true);
        }
    }

    /** Key pressed in a handled screen over {@code slot} (null: none): the lock key toggles a
     *  player-inventory slot; over any other slot it goes on to the screen. */
    public static boolean keyPressed(class_1735 slot, int keyCode) {
        if (!active() || slot == null || !(slot.field_7871 instanceof class_1661)
                || keyCode != ModConfig.get().slotLockKey) return false;
        toggle(slot);
        return true;
    }

    /**
     * Should this container click be cancelled? Covers clicks on a locked
     * slot and number-key swaps that target a locked hotbar/offhand slot.
     */
    public static boolean blocksClick(class_1735 slot, int button, class_1713 actionType) {
        if (!active()) return false;
        // A click on a locked slot is cancelled whatever the action type or button.
        if (locked(slot)) return true;
        // Number-key swap (button = hotbar index) targeting a locked slot.
        if (actionType == class_1713.field_7791 && (button >= 0 && button <= 8 || button == 40)
                && locked(button)) {
            return true;
        }
        return false;
    }

    // Pixel-art padlock (7x8) drawn pixel-by-pixel so it's crisp at any
    // GUI scale. '.' keyhole, 's' shackle, 'o' body, '#' dark outline.
    private static final String[] LOCK = {
            " sss   ",
            "s   s  ",
            "s   s  ",
            "#######",
            "#ooooo#",
            "#oo.oo#",
            "#ooooo#",
            "#######",
    };

    /** Draw a small padlock on a hotbar slot cell at GUI coords (x,y). */
    public static void drawLock(class_332 ctx, int x, int y) {
        ctx.method_51448().method_22903();
        ctx.method_51448().method_46416(0, 0, 350); // above item stack + slot frame
        // The 7-pixel-wide icon ends at the right edge of a 16-pixel item cell, so it starts 9
        // pixels in.
        int px = x + 16 - 7; // pin to the slot's top-right corner
        int py = y - 1;
        for (int row = 0; row < LOCK.length; row++) {
            String line = LOCK[row];
            for (int col = 0; col < line.length(); col++) {
                int color = switch (line.charAt(col)) {
                    case '#' -> 0xFF2A2A2E; // outline
                    case 'o' -> 0xFFF2F2F5; // body
                    case 's' -> 0xFFD6D6DC; // shackle
                    case '.' -> 0xFF2A2A2E; // keyhole
                    // Spaces and any other character draw nothing, so color 0 doubles as the skip
                    // marker.
                    default -> 0;           // transparent
                };
                if (color != 0) {
                    ctx.method_25294(px + col, py + row, px + col + 1, py + row + 1, color);
                }
            }
        }
        // Pops the matrix pushed above, so the raised z offset does not leak into later drawing.
        ctx.method_51448().method_22909();
    }

    /** Render locks over locked hotbar slots while the HUD is shown. */
    public static void renderHotbar(class_332 ctx) {
        ModConfig c = ModConfig.get();
        class_310 mc = class_310.method_1551();
        // Nothing to draw when the feature is off or no slot is locked.
        if (!c.slotLock || c.lockedSlots.isEmpty()) return;
        // Skipped when the HUD is hidden.
        if (mc.field_1724 == null || mc.field_1690.field_1842) return;
        // No lock icons in spectator mode.
        if (mc.field_1761 != null && mc.field_1761.method_2920() == class_1934.field_9219) return;

        int guiWidth = ctx.method_51421();
        int guiHeight = ctx.method_51443();
        int x0 = guiWidth / 2 - 91; // hotbar left edge (vanilla)
        int y = guiHeight - 19;     // hotbar top row

        for (int i = 0; i < 9; i++) {
            if (!c.lockedSlots.contains(i)) continue;
            // Slots are 20 pixels apart with the 16-pixel item area 3 pixels in from the hotbar
            // edge; slot 4 lands at x0 + 83.
            drawLock(ctx, x0 + 3 + i * 20, y);
        }
    }
}
