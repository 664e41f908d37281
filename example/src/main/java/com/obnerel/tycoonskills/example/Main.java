package com.obnerel.tycoonskills.example;

import com.mojang.authlib.GameProfile;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

/**
 * The start: plays the host. Loads the mod (and the Money and Ultimine stand-ins) into one JVM that is both the
 * integrated server and its client, loads the data pack folder given as the argument, joins one operator player
 * and reads lines from standard input: "/..." is typed into chat as that player's command, "click X Y [button]"
 * clicks the open screen at GUI coordinates. Every chat and action-bar line the player gets is printed, and after
 * a line that leaves a screen open the screen is saved as screen.png.
 */
public final class Main {
    private Main() {}

    public static void main(String[] args) throws Exception {
        ModLoader.load(Path.of("."), Dist.CLIENT);
        Minecraft client = Minecraft.start();
        client.printer = System.out::println;
        MinecraftServer server = new MinecraftServer(List.of(Path.of(args.length > 0 ? args[0] : "datapack")));
        server.start();
        UUID id = client.join(server, new GameProfile(UUID.randomUUID(), "Dev"), true).getGameProfile().getId();

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        int mouseX = -1, mouseY = -1;
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+");
            if (line.trim().startsWith("/")) {
                var player = server.getPlayerList().getPlayer(id);
                server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line.trim());
            } else if (words[0].equals("click") && words.length >= 3) {
                mouseX = Integer.parseInt(words[1]);
                mouseY = Integer.parseInt(words[2]);
                client.click(mouseX, mouseY, words.length > 3 ? Integer.parseInt(words[3]) : 0);
            } else if (!words[0].isEmpty()) {
                System.out.println("Type /<command> or click X Y [button]");
            }
            server.tick();
            client.tick();
            if (client.screen != null) {
                client.saveScreen(Path.of("screen.png"), mouseX, mouseY);
                System.out.println("(saved screen.png)");
            }
        }
    }
}
