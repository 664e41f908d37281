// Stand-in for NeoForge's PlayerEvent and the nested player events the mod subscribes to.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class PlayerEvent extends Event {
    private final Player player;

    protected PlayerEvent(Player player) {
        this.player = player;
    }

    public Player getEntity() {
        return player;
    }

    public static class PlayerRespawnEvent extends PlayerEvent {
        public PlayerRespawnEvent(Player player, boolean endConquered) {
            super(player);
        }
    }

    /** Fired while digging; cancelling it stops the dig. */
    public static class BreakSpeed extends PlayerEvent implements ICancellableEvent {
        public BreakSpeed(Player player, BlockState state, float original, BlockPos pos) {
            super(player);
        }
    }
}
