// Stand-in (plain host) for Minecraft's CraftingMenu: a 3x3 grid and its result; no recipes are known here.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class CraftingMenu extends AbstractContainerMenu {
    private final CraftingContainer craftSlots = new TransientCraftingContainer(3, 3);
    private final ResultContainer resultSlots = new ResultContainer();
    private final Player player;

    public CraftingMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(containerId);
        player = inventory.player;
        addSlot(new ResultSlot(resultSlots, 0, 124, 35));
        for (int i = 0; i < 9; i++) addSlot(new Slot(craftSlots, i, 0, 0));
        addInventorySlots(inventory);
    }

    @Override
    public void slotsChanged(net.minecraft.world.Container container) {
        slotChangedCraftingGrid(this, player.level(), player, craftSlots, resultSlots);
    }

    /** Puts what the grid crafts into the result: nothing, since this host has no recipes. */
    protected static void slotChangedCraftingGrid(AbstractContainerMenu menu, Level level, Player player,
                                                  CraftingContainer craftSlots, ResultContainer resultSlots) {
        ItemStack result = ItemStack.EMPTY;
        resultSlots.setItem(0, result);
    }
}
