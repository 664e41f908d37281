// Stand-in (plain host) for Minecraft's ServerboundContainerClickPacket: a click on a slot of an open menu.
package net.minecraft.network.protocol.game;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;

public record ServerboundContainerClickPacket(int getContainerId, int getStateId, int getSlotNum, int getButtonNum,
                                              ClickType getClickType, ItemStack getCarriedItem,
                                              Int2ObjectMap<ItemStack> getChangedSlots) {
}
