package com.obnerel.tycoonskills.mixin;

import com.obnerel.tycoonskills.event.SkillEvents;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Refuses taking a locked result out of an AE2 crafting terminal by cancelling
 * the slot's {@code doClick}.
 *
 * <p>Targeted by class name and marked {@code @Pseudo} with {@code require = 0},
 * so it simply does not apply when AE2 or the method is absent.
 */
@Pseudo
@Mixin(targets = "appeng.menu.slot.CraftingTermSlot", remap = false)
public abstract class Ae2CraftingTermSlotMixin {

    @Inject(method = "doClick", at = @At("HEAD"), cancellable = true, require = 0)
    private void tycoonskills$locked(@Coerce Object action, Player player, CallbackInfo ci) {
        // The cast goes through Object because the mixin class is not a Slot itself; at runtime
        // this is the slot instance.
        Slot self = (Slot) (Object) this;
        if (SkillEvents.refuseResult(self.getItem(), player)) {
            // Cancelling at HEAD skips the whole click, so the result stays in the slot.
            ci.cancel();
        }
    }
}
