// Stand-in for FTB Ultimine's RestrictionHandler: a small working replacement written from its callers.
package dev.ftb.mods.ftbultimine.api.restriction;

import dev.ftb.mods.ftbultimine.api.util.CanUltimineResult;

import net.minecraft.world.entity.player.Player;

/** A mod's say on whether a player may ultimine. */
public interface RestrictionHandler {
    boolean canUltimine(Player player);

    CanUltimineResult ultimineBlockReason(Player player);
}
