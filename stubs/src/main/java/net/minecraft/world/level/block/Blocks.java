// Stand-in (plain host) for Minecraft's Blocks: the blocks the host and the tests name.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;

public final class Blocks {
    public static final Block AIR = new Block(ResourceLocation.parse("air"));
    public static final Block STONE = new Block(ResourceLocation.parse("stone"));

    private Blocks() {}
}
