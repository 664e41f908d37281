// Stand-in (plain host) for Minecraft's AbstractContainerMenu: slots, the carried stack and clicks.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;
    private int stateId;
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(int containerId) {
        this.containerId = containerId;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    protected void addInventorySlots(Inventory inventory) {
        for (int i = 0; i < inventory.getContainerSize(); i++) addSlot(new Slot(inventory, i, 0, 0));
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    /** -1 and -999 stand for "no slot" and "outside the window". */
    public boolean isValidSlotIndex(int index) {
        return index == -1 || index == -999 || index < slots.size();
    }

    public int getStateId() {
        return stateId;
    }

    public void slotsChanged(Container container) {
    }

    /** A click on a slot: pick up or put down with PICKUP, move into the inventory with QUICK_MOVE. */
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        stateId++;
        if (slotId < 0 || slotId >= slots.size()) return;
        Slot slot = slots.get(slotId);
        if (clickType == ClickType.QUICK_MOVE) {
            quickMoveStack(player, slotId);
        } else if (clickType == ClickType.PICKUP && carried.isEmpty()) {
            carried = slot.remove(slot.getItem().getCount());
        } else if (clickType == ClickType.PICKUP && !slot.hasItem()) {
            slot.set(carried);
            carried = ItemStack.EMPTY;
        }
    }

    /** Moves a slot's stack into the player's inventory, unless it is already there. */
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem() || slot.container == player.getInventory()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack moved = stack.copy();
        player.getInventory().add(stack);
        if (stack.isEmpty()) slot.set(ItemStack.EMPTY);
        return moved;
    }
}
