// Stand-in (plain host) for Minecraft's GameTestHelper: the level a game test runs in.
package net.minecraft.gametest.framework;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class GameTestHelper {
    private final ServerLevel level;
    private boolean succeeded;

    public GameTestHelper(ServerLevel level) {
        this.level = level;
    }

    public ServerLevel getLevel() {
        return level;
    }

    /**
     * The entity is only created and placed at absolute coordinates here, never added to the
     * level, unlike the game, which spawns it relative to the test area.
     */
    public <E extends Entity> E spawn(EntityType<E> type, int x, int y, int z) {
        E entity = type.create(level);
        entity.setPos(x, y, z);
        return entity;
    }

    public void succeed() {
        succeeded = true;
    }

    public boolean hasSucceeded() {
        return succeeded;
    }
}
