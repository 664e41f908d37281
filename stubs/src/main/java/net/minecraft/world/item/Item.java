// Stand-in (plain host) for Minecraft's Item: an id in the item registry, named by its title-cased id.
package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class Item {
    public Item asItem() {
        return this;
    }

    public Holder<Item> builtInRegistryHolder() {
        return BuiltInRegistries.ITEM.wrap(this);
    }

    public int getMaxStackSize() {
        return 64;
    }

    /** "minecraft:oak_planks" reads "Oak Planks" unless a language file names it. */
    public Component getName(ItemStack stack) {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        StringBuilder title = new StringBuilder();
        for (String word : id.getPath().split("_")) {
            if (title.length() > 0) title.append(' ');
            title.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return Component.translatableWithFallback("item." + id.getNamespace() + "." + id.getPath(), title.toString());
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ITEM.getKey(this));
    }
}
