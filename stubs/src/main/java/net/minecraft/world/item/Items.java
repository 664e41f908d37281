// Stand-in (plain host) for Minecraft's Items: the vanilla items the mod and its tests name.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    public static final Item AIR = register("air");
    public static final Item PAPER = register("paper");
    public static final Item STONE = register("stone");
    public static final Item STONE_BRICKS = register("stone_bricks");
    public static final Item CRAFTING_TABLE = register("crafting_table");
    public static final Item CHEST = register("chest");
    public static final Item OAK_LOG = register("oak_log");
    public static final Item OAK_PLANKS = register("oak_planks");
    public static final Item BIRCH_PLANKS = register("birch_planks");
    public static final Item OAK_SLAB = register("oak_slab");
    public static final Item BIRCH_SLAB = register("birch_slab");
    public static final Item SPRUCE_SLAB = register("spruce_slab");
    public static final Item IRON_INGOT = register("iron_ingot");
    public static final Item GOLD_INGOT = register("gold_ingot");
    public static final Item REDSTONE = register("redstone");
    /**
     * Like every item here, these stack to 64, where Minecraft's armour and tools stack to 1.
     */
    public static final Item IRON_HELMET = register("iron_helmet");
    public static final Item IRON_SWORD = register("iron_sword");
    public static final Item IRON_PICKAXE = register("iron_pickaxe");

    private Items() {}

    public static void bootstrap() {}

    private static Item register(String path) {
        return BuiltInRegistries.ITEM.register(ResourceLocation.fromNamespaceAndPath("minecraft", path), new Item());
    }
}
