package com.obnerel.tycoonskills.integration;

import com.obnerel.tycoonskills.api.SkillsAPI;

import dev.ftb.mods.ftbultimine.FTBUltimine;
import dev.ftb.mods.ftbultimine.api.restriction.RegisterRestrictionHandlerEvent;
import dev.ftb.mods.ftbultimine.api.restriction.RestrictionHandler;
import dev.ftb.mods.ftbultimine.api.util.CanUltimineResult;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;

/**
 * Locks FTB Ultimine behind the skill tree. The restriction handler answers
 * {@code canUltimine} from the player's skills and reports a refusal through
 * {@code ultimineBlockReason} as a translation key.
 */
public final class UltimineGate {

    /**
     * Holds only static helpers; never instantiated.
     */
    private UltimineGate() {}

    /**
     * Asks FTB Ultimine whether it would refuse this player, and reports false
     * only when the refusal is our own lock. The block state passed along is the
     * one under the player.
     */
    public static boolean ultimineAllows(Player player) {
        // The check is made at the player's own block position, with the state of the block below
        // it.
        BlockPos pos = player.blockPosition();
        CanUltimineResult would =
                FTBUltimine.getInstance()
                        .canUltimine(player, pos, player.level().getBlockState(pos.below()));
        // Only our own refusal key counts as a lock here, so a refusal from any other restriction
        // still returns true. The key must match the one used in ultimineBlockReason.
        return !would.getTranslationKey().equals("tycoonskills.ultimine.locked");
    }

    /** Registers the restriction handler with FTB Ultimine. */
    public static void install() {
        RegisterRestrictionHandlerEvent.REGISTER.register(registry ->
                registry.register(new RestrictionHandler() {

                    @Override
                    public boolean canUltimine(Player player) {
                        // ultimineBlockReason reuses this answer, so the two never disagree.
                        return SkillsAPI.allowed(player, SkillsAPI.ULTIMINE);
                    }

                    @Override
                    public CanUltimineResult ultimineBlockReason(Player player) {
                        // The refusal key is what ultimineAllows compares against; change both
                        // together.
                        return canUltimine(player)
                                ? CanUltimineResult.ALLOWED
                                : CanUltimineResult.prevent("tycoonskills.ultimine.locked");
                    }
                }));
    }
}
