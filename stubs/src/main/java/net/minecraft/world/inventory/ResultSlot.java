// Stand-in (plain host) for Minecraft's ResultSlot: the output of a crafting grid.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;

public class ResultSlot extends Slot {
    public ResultSlot(Container result, int slot, int x, int y) {
        super(result, slot, x, y);
    }
}
