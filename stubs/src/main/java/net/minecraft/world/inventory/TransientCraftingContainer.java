// Stand-in (plain host) for Minecraft's TransientCraftingContainer: a crafting grid that tells its menu of changes.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;

public class TransientCraftingContainer extends SimpleContainer implements CraftingContainer {
    public TransientCraftingContainer(int width, int height) {
        super(width * height);
    }
}
