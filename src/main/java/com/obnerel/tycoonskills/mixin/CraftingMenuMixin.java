package com.obnerel.tycoonskills.mixin;

import com.llamalad7.mixinextras.sugar.Local;
import com.obnerel.tycoonskills.skill.SkillManager;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Gates the crafting menu's <em>result</em>: when the crafted item is locked
 * for the player, the result is replaced by an empty stack, so there is
 * nothing in the slot to take or shift-click.
 */
@Mixin(CraftingMenu.class)
public abstract class CraftingMenuMixin {

    /**
     * Rewrites the first ItemStack local of slotChangedCraftingGrid every time it is stored,
     * before the method uses it again.
     */
    @ModifyVariable(method = "slotChangedCraftingGrid", ordinal = 0, at = @At("STORE"))
    private static ItemStack tycoonskills$lockResult(ItemStack result, @Local(argsOnly = true) Player player) {
        // An empty result needs no lock lookup.
        if (result.isEmpty()) return result;
        // The lock goes by item, so every count and variant of the stack is treated alike.
        return SkillManager.locked(player, result.getItem()) ? ItemStack.EMPTY : result;
    }
}
