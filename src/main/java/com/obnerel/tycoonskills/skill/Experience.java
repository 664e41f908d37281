package com.obnerel.tycoonskills.skill;

import net.minecraft.world.entity.player.Player;

/**
 * Vanilla experience counted in points, the unit skills are priced in.
 *
 * <p>A player only stores a level and a fraction of the next one, so the
 * points are rebuilt from vanilla's level curve.
 */
public final class Experience {
    private Experience() {}

    /** The points the player holds now: the whole levels plus the progress into the next. */
    public static int points(Player player) {
        // The progress is a float fraction, so it is rounded back to whole points. The int cast
        // saturates, so an absurd level cannot wrap negative.
        return (int) (total(player.experienceLevel)
                + Math.round(player.experienceProgress * player.getXpNeededForNextLevel()));
    }

    /** How many whole levels {@code points} make from level 0, e.g. 7 points make 1. */
    public static int levelsFor(int points) {
        int level = 0;
        while (total(level + 1) <= points) level++;
        return level;
    }

    /** The points it takes to reach {@code level} from 0, by vanilla's three-part curve. */
    private static double total(int level) {
        double l = level;
        if (level <= 16) return l * l + 6 * l;
        if (level <= 31) return 2.5 * l * l - 40.5 * l + 360;
        return 4.5 * l * l - 162.5 * l + 2220;
    }
}
