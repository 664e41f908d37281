// Stand-in (plain host) for Minecraft's BlockPos.
package net.minecraft.core;

public record BlockPos(int getX, int getY, int getZ) {
    public static final BlockPos ZERO = new BlockPos(0, 0, 0);

    public BlockPos below() {
        return new BlockPos(getX, getY - 1, getZ);
    }
}
