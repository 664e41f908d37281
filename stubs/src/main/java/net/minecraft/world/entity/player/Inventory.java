// Stand-in (plain host) for Minecraft's Inventory: the 36 main slots.
package net.minecraft.world.entity.player;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Inventory extends SimpleContainer {
    public final Player player;

    public Inventory(Player player) {
        super(36);
        this.player = player;
    }

    /** Merges into stacks of the same item, then fills empty slots; false when some of it did not fit. */
    public boolean add(ItemStack stack) {
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int i = 0; i < getContainerSize() && !stack.isEmpty(); i++) {
                ItemStack here = getItem(i);
                if (pass == 0 ? !here.isEmpty() && ItemStack.isSameItem(here, stack) : here.isEmpty()) {
                    int room = stack.getMaxStackSize() - here.getCount();
                    int moved = Math.min(room, stack.getCount());
                    if (here.isEmpty()) setItem(i, stack.split(moved));
                    else if (moved > 0) {
                        here.grow(moved);
                        stack.shrink(moved);
                    }
                }
            }
        }
        return stack.isEmpty();
    }

    public int countItem(Item item) {
        int count = 0;
        for (int i = 0; i < getContainerSize(); i++) {
            if (getItem(i).is(item)) count += getItem(i).getCount();
        }
        return count;
    }
}
