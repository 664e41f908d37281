// Stand-in (plain host) for Minecraft's StonecutterMenu: slot 0 the input, slot 1 the result.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;

public class StonecutterMenu extends AbstractContainerMenu {
    public StonecutterMenu(int containerId, Inventory inventory) {
        super(containerId);
        addSlot(new Slot(new SimpleContainer(1), 0, 20, 33));
        addSlot(new Slot(new ResultContainer(), 0, 143, 33));
        addInventorySlots(inventory);
    }
}
