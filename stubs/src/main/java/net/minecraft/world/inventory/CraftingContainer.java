// Stand-in (plain host) for Minecraft's CraftingContainer and its transient grid.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;

public interface CraftingContainer extends Container {
}
