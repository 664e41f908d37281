// Stand-in (plain host) for Minecraft's InventoryMenu: slot 0 the 2x2 crafting result, 1-4 the grid, then the inventory.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class InventoryMenu extends AbstractContainerMenu {
    private final CraftingContainer craftSlots = new TransientCraftingContainer(2, 2);
    private final ResultContainer resultSlots = new ResultContainer();
    private final Player owner;

    public InventoryMenu(Inventory inventory, Player owner) {
        super(0);
        this.owner = owner;
        addSlot(new ResultSlot(resultSlots, 0, 154, 28));
        for (int i = 0; i < 4; i++) addSlot(new Slot(craftSlots, i, 0, 0));
        // Inventory slots start at index 5 here, where Minecraft's InventoryMenu puts the four
        // armour slots at 5 to 8 first.
        addInventorySlots(inventory);
    }

    public CraftingContainer getCraftSlots() {
        return craftSlots;
    }

    @Override
    public void slotsChanged(Container container) {
        CraftingMenu.slotChangedCraftingGrid(this, owner.level(), owner, craftSlots, resultSlots);
    }
}
