// Stand-in (plain host) for Minecraft's ContainerLevelAccess: where a menu's block stands (nowhere here).
package net.minecraft.world.inventory;

public interface ContainerLevelAccess {
    ContainerLevelAccess NULL = new ContainerLevelAccess() {};
}
