/*
 * Client-only event handlers. They register the K key, open the tree screen when it is pressed,
 * and run a fullbright guard each client tick. They also append a red line to tooltips of items
 * the local player cannot use or buy. Every lock check and node title comes from the shared skill
 * classes, which answer from the synced client unlock set. The static block points Texts at the
 * selected client language when this class is first loaded.
 */
package com.obnerel.tycoonskills.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.obnerel.tycoonskills.TycoonSkills;
import com.obnerel.tycoonskills.api.SkillsAPI;
import com.obnerel.tycoonskills.skill.Locks;
import com.obnerel.tycoonskills.skill.SkillManager;
import com.obnerel.tycoonskills.skill.SkillNode;
import com.obnerel.tycoonskills.skill.SkillTree;
import com.obnerel.tycoonskills.skill.Texts;

import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/**
 * Client bus work: tree keybinding and opening, item tooltips for locked entries, and the
 * fullbright guard.
 */
@EventBusSubscriber(modid = TycoonSkills.MODID, value = Dist.CLIENT)
public final class ClientHooks {

    /**
     * Bound to K by default and listed with the inventory keys. It is registered through
     * onRegisterKeys.
     */
    public static final KeyMapping OPEN = new KeyMapping(
            "key.tycoonskills.open",
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_K,
            KeyMapping.CATEGORY_INVENTORY);

    static {
        // Texts resolves translations in the client's selected language.
        Texts.language = () -> Minecraft.getInstance().getLanguageManager().getSelected();
    }

    private ClientHooks() {
    }

    /** Opens the skill tree screen. */
    public static void openTree() {
        Minecraft.getInstance().setScreen(new SkillScreen());
    }

    @SubscribeEvent
    static void onRegisterKeys(RegisterKeyMappingsEvent event) {
        event.register(OPEN);
    }

    @SubscribeEvent
    static void onClientTick(ClientTickEvent.Post event) {
        // Drains every press queued since the last tick. After the first press opens the screen,
        // mc.screen is no longer null, so later queued presses are consumed without effect.
        while (OPEN.consumeClick()) {
            // Never stack the tree on another screen.
            Minecraft mc = Minecraft.getInstance();
            if (mc.player != null && mc.screen == null) {
                openTree();
            }
        }
        // Runs on every client tick, so a gamma raised through the options is pulled back within
        // one tick.
        holdBackBrightness();
    }

    /**
     * Without the fullbright ability, gamma above normal is reset to 1.0 and the player is told
     * which node grants it.
     */
    private static void holdBackBrightness() {
        var mc = Minecraft.getInstance();
        // Returns early when there is no player, gamma is already at or below normal, or the
        // player is allowed fullbright (creative, ungated, or granted by an unlocked node).
        if (mc.player == null || mc.options.gamma().get() <= 1.0 || SkillsAPI.allowed(mc.player, SkillsAPI.FULLBRIGHT)) {
            return;
        }
        // The message below goes to the action bar, and it repeats each time the player raises
        // gamma again.
        mc.options.gamma().set(1.0);
        // Shows "?" when no node in the tree grants fullbright.
        Component entry = SkillTree.granting(SkillsAPI.FULLBRIGHT).map(SkillNode::title)
                .orElse(Component.literal("?"));
        mc.player.displayClientMessage(Component.translatable("tycoonskills.fullbright.locked", entry)
                .withStyle(ChatFormatting.RED), true);
    }

    @SubscribeEvent
    static void onTooltip(ItemTooltipEvent event) {
        // Tooltips can be built without a player entity, and both lock checks below need one, so
        // no line is added then.
        if (event.getEntity() == null) {
            return;
        }
        // A use lock wins over a buy lock, so at most one lock line is added per tooltip.
        if (SkillManager.locked(event.getEntity(), event.getItemStack().getItem())) {
            Component entry = Locks.nodeFor(event.getItemStack().getItem())
                    .flatMap(SkillTree::node).map(SkillNode::title)
                    .orElse(Component.literal("?"));
            event.getToolTip().add(Component.translatable("tycoonskills.tooltip.locked", entry)
                    .withStyle(ChatFormatting.RED));
        } else if (SkillManager.buyLocked(event.getEntity(), event.getItemStack().getItem())) {
            Component entry = Locks.buyNodeFor(event.getItemStack().getItem())
                    .flatMap(SkillTree::node).map(SkillNode::title)
                    .orElse(Component.literal("?"));
            event.getToolTip().add(Component.translatable("tycoonskills.tooltip.buy_locked", entry)
                    .withStyle(ChatFormatting.RED));
        }
    }
}
