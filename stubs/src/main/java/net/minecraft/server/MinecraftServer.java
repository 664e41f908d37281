// Stand-in (plain host) for Minecraft's integrated server: its level, players, commands and data packs.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.TagsUpdatedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MinecraftServer {
    private static final Logger LOGGER = LoggerFactory.getLogger("Server");

    private final ServerLevel overworld = new ServerLevel(this);
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    private final List<Path> datapacks;

    /** Host: a server reading the classpath's data and these data pack folders. */
    public MinecraftServer(List<Path> datapacks) {
        this.datapacks = datapacks;
    }

    /** Host: registers the commands, then loads the data. */
    public void start() {
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
        reloadResources();
    }

    /** Host: item tags, the reload listeners, then the tag and sync events (as on start and /reload). */
    public void reloadResources() {
        ResourceManager manager = new ResourceManager(datapacks);
        AddReloadListenerEvent event = NeoForge.EVENT_BUS.post(new AddReloadListenerEvent());
        BuiltInRegistries.ITEM.bindTags(loadItemTags(manager));
        event.getListeners().forEach(listener -> listener.reload(manager));
        NeoForge.EVENT_BUS.post(new TagsUpdatedEvent(TagsUpdatedEvent.UpdateCause.SERVER_DATA_LOAD));
        NeoForge.EVENT_BUS.post(new OnDatapackSyncEvent(playerList, null));
    }

    private static Map<ResourceLocation, Set<Item>> loadItemTags(ResourceManager manager) {
        Map<ResourceLocation, List<String>> raw = new HashMap<>();
        // Only one file per tag id is read, the last root's, since listResources keeps one path
        // per key; Minecraft merges the tag files of all packs unless one sets replace.
        manager.listResources("tags/item", ".json").forEach((id, file) -> {
            try {
                List<String> values = new java.util.ArrayList<>();
                // An entry written as an object, such as an id with required set to false, makes
                // getAsString throw, so the whole tag is skipped; Minecraft accepts such entries.
                for (JsonElement value : JsonParser.parseString(Files.readString(file)).getAsJsonObject().getAsJsonArray("values")) {
                    values.add(value.getAsString());
                }
                raw.put(id, values);
            } catch (Exception e) {
                LOGGER.error("Skipped the item tag {}: {}", id, e.toString());
            }
        });
        Map<ResourceLocation, Set<Item>> tags = new HashMap<>();
        raw.keySet().forEach(id -> tags.put(id, resolve(id, raw, new HashSet<>())));
        return tags;
    }

    private static Set<Item> resolve(ResourceLocation tag, Map<ResourceLocation, List<String>> raw, Set<ResourceLocation> seen) {
        Set<Item> items = new HashSet<>();
        if (!seen.add(tag)) return items;
        for (String value : raw.getOrDefault(tag, List.of())) {
            if (value.startsWith("#")) items.addAll(resolve(ResourceLocation.parse(value.substring(1)), raw, seen));
            else BuiltInRegistries.ITEM.getOptional(ResourceLocation.parse(value)).ifPresent(items::add);
        }
        return items;
    }

    /** Host: one game tick: the day moves on and every player ticks. */
    public void tick() {
        overworld.setDayTime(overworld.getDayTime() + 1);
        for (ServerPlayer player : playerList.getPlayers()) {
            player.tickCount++;
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
        }
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Commands getCommands() {
        return commands;
    }

    /** The console: every right, output to the log. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(message -> LOGGER.info("{}", message.getString()), this, null, 4, false);
    }
}
