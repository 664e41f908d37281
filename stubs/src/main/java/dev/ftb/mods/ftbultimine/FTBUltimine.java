// Stand-in for FTB Ultimine's mod class: a small working replacement written from its callers.
package dev.ftb.mods.ftbultimine;

import dev.ftb.mods.ftbultimine.api.restriction.RegisterRestrictionHandlerEvent;
import dev.ftb.mods.ftbultimine.api.restriction.RestrictionHandler;
import dev.ftb.mods.ftbultimine.api.util.CanUltimineResult;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;

/** Collects the restriction handlers at common setup and asks them before ultimining. */
@Mod("ftbultimine")
public class FTBUltimine {
    private static FTBUltimine instance;
    private final List<RestrictionHandler> handlers = new CopyOnWriteArrayList<>();

    public FTBUltimine(IEventBus modBus) {
        instance = this;
        modBus.addListener(FMLCommonSetupEvent.class,
                event -> RegisterRestrictionHandlerEvent.REGISTER.invoke(handlers::add));
    }

    public static FTBUltimine getInstance() {
        return instance;
    }

    /** The first refusing handler's reason, else ALLOWED. */
    public CanUltimineResult canUltimine(Player player, BlockPos pos, BlockState state) {
        for (RestrictionHandler handler : handlers) {
            if (!handler.canUltimine(player)) return handler.ultimineBlockReason(player);
        }
        return CanUltimineResult.ALLOWED;
    }
}
