// Stand-in (plain client) for Minecraft's Minecraft: the one client, its player, screen, options and chat.
package net.minecraft.client;

import com.mojang.authlib.GameProfile;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public class Minecraft {
    /** Host: image pixels per GUI pixel in {@link #render}. */
    public static final int SCALE = 2;
    private static Minecraft instance;

    public LocalPlayer player;
    public Screen screen;
    public final Options options = new Options();
    public final Font font = new Font();
    /** Host: the GUI size screens are laid out in. */
    public int guiWidth = 427, guiHeight = 240;
    /** Host: every chat and action-bar line shown, as text (action bar prefixed) and as sent. */
    public final List<String> chat = new ArrayList<>();
    public final List<Component> chatComponents = new ArrayList<>();
    /** Host: also handed each line, when set. */
    public Consumer<String> printer;
    private final LanguageManager languageManager = new LanguageManager();

    public static Minecraft getInstance() {
        return instance;
    }

    /** Host: the client, with the mods' key mappings registered (after ModLoader.load). */
    public static Minecraft start() {
        instance = new Minecraft();
        ModLoader.postModBus(new RegisterKeyMappingsEvent(instance.options));
        return instance;
    }

    /** Host: joins the server; the returned server player is the one this client plays. */
    public ServerPlayer join(MinecraftServer server, GameProfile profile, boolean operator) {
        Connection connection = new Connection(PacketFlow.CLIENTBOUND);
        connection.receiver = new Connection.Receiver() {
            @Override
            public void payload(CustomPacketPayload payload) {
                NetworkRegistry.handle(payload, player);
            }

            @Override
            public void message(Component message, boolean actionBar) {
                show(message, actionBar);
            }
        };
        ServerPlayer serverPlayer = new ServerPlayer(server, server.overworld(), profile, ClientInformation.createDefault());
        if (operator) server.getPlayerList().op(profile);
        player = new LocalPlayer(this, server, profile);
        UUID id = profile.getId();
        NetworkRegistry.localClient = () -> server.getPlayerList().getPlayer(id);
        server.getPlayerList().placeNewPlayer(connection, serverPlayer, CommonListenerCookie.createInitial(profile, false));
        player.sync();
        return serverPlayer;
    }

    /** Host: one client tick. */
    public void tick() {
        if (player != null) player.sync();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** Host: presses every registered key mapping bound to this key. */
    public void pressKey(int keyCode) {
        options.keyMappings.stream().filter(k -> k.getKey() == keyCode).forEach(KeyMapping::press);
    }

    /** Host: a chat or action-bar line shown on this client. */
    public void show(Component message, boolean actionBar) {
        String line = (actionBar ? "[action bar] " : "") + message.getString();
        chat.add(line);
        chatComponents.add(message);
        if (printer != null) printer.accept(line);
    }

    /** Host: the tooltip lines of an item, as the client builds them. */
    public List<Component> tooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>(List.of(stack.getHoverName()));
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(stack, player, lines));
        return lines;
    }

    public LanguageManager getLanguageManager() {
        return languageManager;
    }

    public void setScreen(Screen screen) {
        if (player != null) player.sync();
        this.screen = screen;
        if (screen != null) screen.init(this, guiWidth, guiHeight);
    }

    /** Host: the open screen painted at {@link #SCALE} over a plain backdrop. */
    public BufferedImage render(int mouseX, int mouseY) {
        if (player != null) player.sync();
        BufferedImage image = new BufferedImage(guiWidth * SCALE, guiHeight * SCALE, BufferedImage.TYPE_INT_ARGB);
        GuiGraphics graphics = new GuiGraphics(image, SCALE);
        graphics.fill(0, 0, guiWidth, guiHeight, 0xFF4A6B8A);
        if (screen != null) screen.render(graphics, mouseX, mouseY, 0f);
        return image;
    }

    public void saveScreen(Path png, int mouseX, int mouseY) {
        try {
            ImageIO.write(render(mouseX, mouseY), "png", png.toFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Host: a click (press and release) on the open screen; false without one. */
    public boolean click(double x, double y, int button) {
        if (screen == null) return false;
        if (player != null) player.sync();
        boolean handled = screen.mouseClicked(x, y, button);
        if (screen != null) screen.mouseReleased(x, y, button);
        return handled;
    }
}
