package com.obnerel.tycoonskills;

import com.mojang.authlib.GameProfile;
import com.obnerel.tycoonskills.registry.ModAttachments;
import com.obnerel.tycoonskills.skill.IncomeXp;
import com.obnerel.tycoonskills.skill.PlayerSkills;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

/**
 * Boots the stand-in host once per test run, the way the example does: the mod loaded for the client side, a
 * config file, the example's data pack (copied, so tests may add branch files), and one operator player.
 */
public final class Host {
    public static final Path DIR;
    public static final MinecraftServer SERVER;
    public static final Minecraft CLIENT;
    private static final UUID ID = UUID.randomUUID();
    private static final Path BRANCHES;

    static {
        try {
            DIR = Files.createTempDirectory("tycoonskills");
            BRANCHES = DIR.resolve("pack/data/test/tycoonskills/branches");
            Files.createDirectories(DIR.resolve("config"));
            // The file changes scale, leaves the exponent out and puts dailyCap out of range.
            Files.writeString(DIR.resolve("config/tycoonskills-common.toml"),
                    "[income]\nenabled = true\nscale = 20.0\ndailyCap = -3\n");
            ModLoader.load(DIR, Dist.CLIENT);
            CLIENT = Minecraft.start();
            SERVER = new MinecraftServer(List.of(DIR.resolve("pack")));
            resetPack();
            SERVER.start();
            CLIENT.join(SERVER, new GameProfile(ID, "Tester"), true);
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private Host() {}

    public static ServerPlayer player() {
        return SERVER.getPlayerList().getPlayer(ID);
    }

    /** Types a command into chat as the player. */
    public static void run(String command) {
        SERVER.getCommands().performPrefixedCommand(player().createCommandSourceStack(), command);
    }

    /** The last line the client was shown. */
    public static String lastLine() {
        return CLIENT.chat.isEmpty() ? "" : CLIENT.chat.get(CLIENT.chat.size() - 1);
    }

    /** Writes a branch file into the test pack; call {@link #reload} after. */
    public static void branch(String id, String json) {
        try {
            Files.writeString(BRANCHES.resolve(id + ".json"), json);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void reload() {
        SERVER.reloadResources();
    }

    /** Back to the example's pack, and a fresh survival player: no skills, income, XP, items or screen. */
    public static void reset() {
        ServerPlayer player = player();
        player.setData(ModAttachments.SKILLS.get(), new PlayerSkills());
        player.setData(ModAttachments.INCOME.get(), IncomeXp.Tally.NONE);
        resetPack();
        reload();
        player.giveExperiencePoints(-Integer.MAX_VALUE);
        player.setGameMode(GameType.SURVIVAL);
        player.getInventory().clearContent();
        for (EquipmentSlot slot : EquipmentSlot.values()) player.setItemSlot(slot, ItemStack.EMPTY);
        SERVER.overworld().setDayTime(0);
        CLIENT.setScreen(null);
        CLIENT.options.gamma().set(0.5);
        CLIENT.tick();
        CLIENT.chat.clear();
        CLIENT.chatComponents.clear();
    }

    private static void resetPack() {
        try {
            if (Files.isDirectory(BRANCHES)) {
                try (Stream<Path> old = Files.list(BRANCHES)) {
                    for (Path file : old.toList()) Files.delete(file);
                }
            }
            Files.createDirectories(BRANCHES);
            try (Stream<Path> files = Files.list(Path.of("../example/datapack/data/demo/tycoonskills/branches"))) {
                for (Path file : files.toList()) Files.copy(file, BRANCHES.resolve(file.getFileName()));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
