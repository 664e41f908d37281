// Stand-in (plain host) for Minecraft's RecipeCraftingHolder: a container that remembers the recipe used.
package net.minecraft.world.inventory;

public interface RecipeCraftingHolder {
}
