// Stand-in (plain host) for Minecraft's ResultContainer: the one-slot result of a crafting menu.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;

public class ResultContainer extends SimpleContainer implements RecipeCraftingHolder {
    public ResultContainer() {
        super(1);
    }
}
