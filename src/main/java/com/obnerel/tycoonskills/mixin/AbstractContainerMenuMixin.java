package com.obnerel.tycoonskills.mixin;

import com.obnerel.tycoonskills.event.SkillEvents;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Refuses clicks and shift-clicks on a locked result slot of any menu by
 * cancelling the menu's {@code clicked}.
 */
@Mixin(AbstractContainerMenu.class)
public abstract class AbstractContainerMenuMixin {

    @Inject(method = "clicked", at = @At("HEAD"), cancellable = true)
    private void tycoonskills$refuseLockedResult(int slotId, int button, ClickType clickType, Player player,
                                                 CallbackInfo ci) {
        // The cast goes through Object because the mixin class is not a menu itself; at runtime
        // this is the menu instance.
        if (SkillEvents.refuseResultClick((AbstractContainerMenu) (Object) this, slotId, player)) {
            // Cancelling at HEAD skips the whole click, so the result stays in the slot.
            ci.cancel();
        }
    }
}
