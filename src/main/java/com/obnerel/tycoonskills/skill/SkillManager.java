package com.obnerel.tycoonskills.skill;

import com.obnerel.money.api.MoneyAPI;
import com.obnerel.tycoonskills.TycoonSkills;
import com.obnerel.tycoonskills.client.ClientSkills;
import com.obnerel.tycoonskills.network.Payloads;
import com.obnerel.tycoonskills.registry.ModAttachments;

import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * A player's unlocks and what learning one costs.
 */
public final class SkillManager {
    private SkillManager() {}

    public static PlayerSkills of(ServerPlayer player) {
        return player.getData(ModAttachments.SKILLS.get());
    }

    public static void sync(ServerPlayer player) {
        Payloads.send(player, new Payloads.Sync(of(player).unlocked().stream().toList()));
    }

    public enum Refusal { UNKNOWN_NODE, ALREADY_HAS, PARENT_MISSING, NOT_ENOUGH_XP, NOT_ENOUGH_MONEY }

    /** Try to learn a node. Checks everything, charges nothing until it all passes. */
    public static Optional<Refusal> unlock(ServerPlayer player, String nodeId) {
        var found = SkillTree.node(nodeId);
        if (found.isEmpty()) return Optional.of(Refusal.UNKNOWN_NODE);
        var node = found.get();

        var skills = of(player);
        if (skills.has(node.id())) return Optional.of(Refusal.ALREADY_HAS);
        if (node.parent().isPresent() && !skills.has(node.parent().get())) {
            return Optional.of(Refusal.PARENT_MISSING);
        }

        // Creative players skip the XP and money costs but still need the parent and must not
        // already own the node.
        boolean creative = player.isCreative();
        if (!creative && Experience.points(player) < node.xp()) {
            return Optional.of(Refusal.NOT_ENOUGH_XP);
        }

        long cents = MoneyAPI.dollars(node.price());
        // Money is charged only after every other check has passed, so a refusal takes nothing. XP
        // was already verified above, so deducting it afterwards cannot refuse once the charge
        // succeeds.
        if (!creative && cents > 0 && !MoneyAPI.charge(player, cents, IncomeXp.LEARN_SINK).success()) {
            return Optional.of(Refusal.NOT_ENOUGH_MONEY);
        }

        // XP is spent in points, not levels.
        if (!creative && node.xp() > 0) player.giveExperiencePoints(-node.xp());

        // The unlock is recorded and synced before any rewards are given, so the client sees the
        // new set even if a reward command fails.
        skills.unlock(node.id());
        sync(player);
        player.sendSystemMessage(Component.translatable("tycoonskills.learned", node.title())
                .withStyle(ChatFormatting.GREEN));
        handOver(player, node);
        runCommands(player, node);
        return Optional.empty();
    }

    /**
     * Reward commands: {@code %s} is the player's name, anything else is a
     * mod's own command. A missing command becomes a log line, never a crash.
     */
    private static void runCommands(ServerPlayer player, SkillNode node) {
        var server = player.getServer();
        if (node.commands().isEmpty() || server == null) return;

        // Commands run as the player at their position with permission level 2, and their chat
        // output is suppressed.
        CommandSourceStack source = server.createCommandSourceStack()
                .withEntity(player).withLevel(player.serverLevel()).withPosition(player.position())
                .withRotation(player.getRotationVector()).withPermission(2).withSuppressedOutput();

        for (String raw : node.commands()) {
            // %s becomes the player's name. Surrounding space and one leading slash are stripped,
            // so "/give %s x" and "give %s x" both work.
            String command = raw.replace("%s", player.getGameProfile().getName()).trim();
            if (command.startsWith("/")) command = command.substring(1);
            if (command.isEmpty()) continue;

            // Feature-detect before dispatching.
            String verb = command.split("\\s+", 2)[0];
            if (server.getCommands().getDispatcher().getRoot().getChild(verb) == null) {
                TycoonSkills.LOGGER.info("Skill {} wanted to run \"{}\", but no mod provides /{} - skipped",
                        node.id(), command, verb);
                continue;
            }
            try {
                server.getCommands().performPrefixedCommand(source, command);
            } catch (RuntimeException e) {
                TycoonSkills.LOGGER.error("Skill {} failed to run \"{}\"", node.id(), command, e);
            }
        }
    }

    /** Put an entry's bundled items into the player's inventory, or drop them at their feet. */
    private static void handOver(ServerPlayer player, SkillNode node) {
        for (var item : node.items()) {
            // Each listed item is given as one stack of a single item.
            ItemStack stack = new ItemStack(item);
            player.sendSystemMessage(Component.translatable("tycoonskills.received", stack.getHoverName())
                    .withStyle(ChatFormatting.GREEN));
            // When the inventory cannot take the stack, it is dropped at the player instead.
            if (!player.getInventory().add(stack)) player.drop(stack, false);
        }
    }

    /** The chat line explaining a refusal. */
    public static Component message(Refusal refusal, SkillNode node) {
        return switch (refusal) {
            case UNKNOWN_NODE -> Component.translatable("tycoonskills.unknown");
            case ALREADY_HAS -> Component.translatable("tycoonskills.already", node.title());
            case PARENT_MISSING -> Component.translatable("tycoonskills.parent_missing",
                    node.parent().flatMap(SkillTree::node).map(SkillNode::title).orElse(Component.literal("?")));
            case NOT_ENOUGH_XP -> Component.translatable("tycoonskills.no_xp",
                    node.xp(), Experience.levelsFor(node.xp()));
            case NOT_ENOUGH_MONEY -> Component.translatable("tycoonskills.no_money",
                    MoneyAPI.format(MoneyAPI.dollars(node.price())));
        };
    }

    /**
     * Is this item locked for this player? Creative players are never locked.
     */
    public static boolean locked(Player player, Item item) {
        if (player.isCreative()) return false;
        var node = Locks.nodeFor(item);
        if (node.isEmpty()) return false;
        // The server reads the attachment. The client reads its synced copy in ClientSkills, so
        // both sides give the same answer only after a sync.
        return player instanceof ServerPlayer server
                ? !of(server).has(node.get())
                : !ClientSkills.has(node.get());
    }

    /**
     * Is this item *shop*-locked for this player? A {@code buys:} item is
     * locked until the player has learned the entry that grants the right to buy it.
     */
    public static boolean buyLocked(Player player, Item item) {
        if (player.isCreative()) return false;
        var node = Locks.buyNodeFor(item);
        if (node.isEmpty()) return false;
        return player instanceof ServerPlayer server
                ? !of(server).has(node.get())
                : !ClientSkills.has(node.get());
    }
}
