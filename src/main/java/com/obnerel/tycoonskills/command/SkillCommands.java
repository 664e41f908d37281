/*
 * Registers the /skills command tree on the server command bus. Bare /skills and list act on the
 * calling player and fail for non-player sources. grant and revoke need permission level 2 and
 * take a target player plus a free-text entry. Every branch reads nodes through SkillTree and
 * player state through SkillManager. After changing a player's unlocks, grant calls
 * SkillManager.sync so the player's client sees the change.
 */
package com.obnerel.tycoonskills.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.obnerel.tycoonskills.TycoonSkills;
import com.obnerel.tycoonskills.network.Payloads;
import com.obnerel.tycoonskills.skill.PlayerSkills;
import com.obnerel.tycoonskills.skill.SkillBranch;
import com.obnerel.tycoonskills.skill.SkillManager;
import com.obnerel.tycoonskills.skill.SkillNode;
import com.obnerel.tycoonskills.skill.SkillTree;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Skill commands: /skills opens the tree, /skills list shows progress per branch, and
 * /skills grant and /skills revoke manage entries - one node or all of them - for operators.
 */
@EventBusSubscriber(modid = TycoonSkills.MODID)
public final class SkillCommands {

    private SkillCommands() {
    }

    /**
     * Checked before any node lookup, so this word always means every node, even if some node id
     * were also "all".
     */
    private static final String ALL = "all";

    @SubscribeEvent
    static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> d = event.getDispatcher();
        d.register(Commands.literal("skills")
                // Bare /skills opens the tree for yourself - usable by everyone.
                .executes(ctx -> open(ctx.getSource()))
                .then(Commands.literal("list").executes(ctx -> list(ctx.getSource())))
                // grant and revoke require operator rights.
                .then(Commands.literal("grant").requires(src -> src.hasPermission(2))
                        .then(Commands.argument("player", EntityArgument.player())
                                .then(Commands.argument("entry", StringArgumentType.greedyString())
                                        .suggests((ctx, b) -> SharedSuggestionProvider.suggest(nodeIds(), b))
                                        .executes(ctx -> grant(ctx.getSource(),
                                                EntityArgument.getPlayer(ctx, "player"), entryOf(ctx), true)))))
                .then(Commands.literal("revoke").requires(src -> src.hasPermission(2))
                        .then(Commands.argument("player", EntityArgument.player())
                                .then(Commands.argument("entry", StringArgumentType.greedyString())
                                        .suggests((ctx, b) -> SharedSuggestionProvider.suggest(nodeIds(), b))
                                        .executes(ctx -> grant(ctx.getSource(),
                                                EntityArgument.getPlayer(ctx, "player"), entryOf(ctx), false))))));
    }

    /** The entry as typed, with wrapping quotes removed. */
    private static String entryOf(CommandContext<CommandSourceStack> ctx) {
        // The entry is a greedy string, so it takes the rest of the command, spaces included.
        // Surrounding whitespace is trimmed before the quote check.
        String id = StringArgumentType.getString(ctx, "entry").trim();
        // Example: "mining_1" typed with quotes becomes mining_1. A lone " is one character long
        // and stays as typed, and it then fails the node lookup.
        if (id.length() >= 2 && id.charAt(0) == '"' && id.charAt(id.length() - 1) == '"') {
            id = id.substring(1, id.length() - 1);
        }
        return id;
    }

    /** Grantable entries for suggestions: every node id plus "all". */
    private static List<String> nodeIds() {
        List<String> ids = new ArrayList<>();
        // Placed first, so "all" heads the suggestion list before the node ids, which follow
        // branch and node order.
        ids.add(ALL);
        for (SkillBranch branch : SkillTree.all()) {
            for (SkillNode node : branch.nodes()) {
                ids.add(node.id());
            }
        }
        return ids;
    }

    private static int open(CommandSourceStack src) throws CommandSyntaxException {
        // getPlayerOrException throws for the console or a command block, and Brigadier reports
        // that as a command error. The screen itself is opened by the client when the Open payload
        // arrives.
        PacketDistributor.sendToPlayer(src.getPlayerOrException(),
                new Payloads.Open());
        return 1;
    }

    private static int list(CommandSourceStack src) throws CommandSyntaxException {
        PlayerSkills skills = SkillManager.of(src.getPlayerOrException());
        src.sendSuccess(() -> Component.translatable("tycoonskills.list_header")
                .withStyle(ChatFormatting.WHITE), false);
        for (SkillBranch branch : SkillTree.all()) {
            // Counts the nodes of this branch the caller holds. Example: 2 of 5 held prints the
            // line in green, 0 of 5 in gray.
            long held = branch.nodes().stream().filter(n -> skills.has(n.id())).count();
            Component line = Component.translatable("tycoonskills.list_line",
                    branch.title(), held, branch.nodes().size());
            // The line is styled on a copy, so the captured component is not changed when the
            // supplier runs.
            src.sendSuccess(() -> line.copy().withStyle(held > 0 ? ChatFormatting.GREEN : ChatFormatting.GRAY), false);
        }
        return 1;
    }

    /**
     * Shared by grant (give true) and revoke (give false). It returns the number of nodes handled,
     * or 0 for an unknown entry, and that number becomes the command result.
     */
    private static int grant(CommandSourceStack src, ServerPlayer target, String id, boolean give) {
        if (ALL.equals(id)) {
            PlayerSkills skills = SkillManager.of(target);
            int count = 0;
            for (SkillBranch branch : SkillTree.all()) {
                for (SkillNode node : branch.nodes()) {
                    if (give) {
                        skills.unlock(node.id());
                    } else {
                        skills.revoke(node.id());
                    }
                    // Counts every node visited, whether or not its state changed, so the total is
                    // the node count of the whole tree.
                    count++;
                }
            }
            // Synced once after the loop rather than once per node.
            SkillManager.sync(target);
            // A final copy of count that the message lambda can capture.
            int total = count;
            src.sendSuccess(() -> Component.translatable(
                    give ? "tycoonskills.granted_all" : "tycoonskills.revoked_all",
                    total, target.getDisplayName()), true);
            return total;
        }
        // Unknown ids report a failure and return 0 without touching the player or syncing.
        SkillNode node = SkillTree.node(id).orElse(null);
        if (node == null) {
            src.sendFailure(Component.translatable("tycoonskills.unknown"));
            return 0;
        }
        PlayerSkills skills = SkillManager.of(target);
        if (give) {
            skills.unlock(node.id());
        } else {
            skills.revoke(node.id());
        }
        // Without this sync the player's client mirror would keep the old unlock set until the
        // next sync.
        SkillManager.sync(target);
        // The true flag also broadcasts the message to other operators.
        src.sendSuccess(() -> Component.translatable(
                give ? "tycoonskills.granted" : "tycoonskills.revoked",
                node.title(), target.getDisplayName()), true);
        return 1;
    }
}
