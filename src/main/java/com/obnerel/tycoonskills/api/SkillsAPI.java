package com.obnerel.tycoonskills.api;

import com.obnerel.tycoonskills.client.ClientSkills;
import com.obnerel.tycoonskills.skill.Locks;
import com.obnerel.tycoonskills.skill.SkillManager;
import com.obnerel.tycoonskills.skill.SkillNode;
import com.obnerel.tycoonskills.skill.SkillTree;

import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;

/**
 * Public lock and ability queries for tooltips and other mods.
 */
public final class SkillsAPI {

    /** Ability id for the Ultimine gate. */
    public static final String ULTIMINE = "ftbultimine";
    /** Ability id for the fullbright gate. */
    public static final String FULLBRIGHT = "fullbright";

    private SkillsAPI() {
    }

    /** Whether the item sits behind a locked skill node for that player. */
    public static boolean locked(Player player, Item item) {
        return SkillManager.locked(player, item);
    }

    /** Title of the node guarding the item - the tooltip answer. */
    public static Optional<Component> unlockedBy(Item item) {
        // Empty when the item has no lock, or when its node id is not in the tree.
        return Locks.nodeFor(item).flatMap(SkillTree::node).map(SkillNode::title);
    }

    /** Whether buying the item is blocked for that player. */
    public static boolean buyLocked(Player player, Item item) {
        return SkillManager.buyLocked(player, item);
    }

    /** Title of the node blocking buying the item. */
    public static Optional<Component> buyUnlockedBy(Item item) {
        // Same lookup as unlockedBy, but over the buy locks.
        return Locks.buyNodeFor(item).flatMap(SkillTree::node).map(SkillNode::title);
    }

    /**
     * Whether a player is allowed a gated ability: ungated abilities always pass, and creative
     * players always pass.
     */
    public static boolean allowed(Player player, String ability) {
        // Order matters: creative players short-circuit first, and ungated abilities never reach
        // the unlock sets.
        return player.isCreative() || !SkillTree.gated(ability) || can(player, ability);
    }

    /**
     * Whether the player's unlocked nodes grant the ability. Server players answer from the
     * server's set, everyone else from the synced client set.
     */
    public static boolean can(Player player, String ability) {
        // ClientSkills holds a single set, so on the client every Player gets the locally synced
        // unlocks.
        return player instanceof ServerPlayer server
                ? SkillTree.grantsOf(SkillManager.of(server).unlocked()).contains(ability)
                : SkillTree.grantsOf(ClientSkills.unlocked()).contains(ability);
    }
}
