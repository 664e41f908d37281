// Stand-in (plain host) for Minecraft's Block: its item is the item of the same id.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final ResourceLocation id;
    private final BlockState defaultState = new BlockState(this);

    public Block(ResourceLocation id) {
        this.id = id;
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    public Item asItem() {
        return BuiltInRegistries.ITEM.getOptional(id).orElse(Items.AIR);
    }
}
