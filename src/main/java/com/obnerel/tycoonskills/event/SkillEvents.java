/*
 * Stops players from placing, using, attacking with, digging with, wearing or crafting items that
 * SkillManager.locked reports as locked for them. Most handlers go through refuse, which checks
 * the lock and, for a server player, shows an action-bar message naming the item and its node's
 * title. onBreakSpeed and onBreak call SkillManager.locked directly, so digging is blocked without
 * a message. The reload handlers register the tree loader, send each player the tree and then
 * their own state on datapack sync, and drop the lock lookups whenever tags change.
 * refuseResultClick and refuseResult are public checks for crafting result slots.
 */
package com.obnerel.tycoonskills.event;

import com.obnerel.tycoonskills.TycoonSkills;
import com.obnerel.tycoonskills.network.Payloads;
import com.obnerel.tycoonskills.skill.Locks;
import com.obnerel.tycoonskills.skill.SkillManager;
import com.obnerel.tycoonskills.skill.SkillNode;
import com.obnerel.tycoonskills.skill.SkillTree;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.RecipeCraftingHolder;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.ResultSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.TagsUpdatedEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * This is where every lock is enforced.
 *
 * <p>Every event comes down to one question - does this player hold the skill
 * for this item? - asked against {@link SkillManager#locked}.</p>
 *
 * <p>Fake players are exempt from every check.</p>
 */
@EventBusSubscriber(modid = TycoonSkills.MODID)
public final class SkillEvents {

    private SkillEvents() {}

    // ── Reloads and syncs ─────────────────────────────────────────────

    @SubscribeEvent
    static void onAddReloadListener(AddReloadListenerEvent event) {
        // Registering the loader makes the skill tree reload together with datapacks.
        event.addListener(new SkillTree.Loader());
    }

    @SubscribeEvent
    static void onDatapackSync(OnDatapackSyncEvent event) {
        // Tree first, then the player's own state.
        event.getRelevantPlayers().forEach(player -> {
            Payloads.send(player, new Payloads.Tree(SkillTree.all()));
            SkillManager.sync(player);
        });
    }

    @SubscribeEvent
    static void onTagsUpdated(TagsUpdatedEvent event) {
        // This runs for every update cause, not only a server data load, so stale item-to-node
        // lookups are never kept after any tag change.
        Locks.invalidate();
        // Check the tree again once the server's data has loaded its tags.
        if (event.getUpdateCause() == TagsUpdatedEvent.UpdateCause.SERVER_DATA_LOAD) {
            SkillTree.validate();
        }
    }

    @SubscribeEvent
    static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        // Resend the player's skills after respawning.
        if (event.getEntity() instanceof ServerPlayer player) SkillManager.sync(player);
    }

    // ── Placing ───────────────────────────────────────────────────────

    @SubscribeEvent
    static void onPlace(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || player instanceof FakePlayer) return;
        // The placed block is checked through its item form, and cancelling the event keeps the
        // block from being placed.
        if (refuse(player, event.getPlacedBlock().getBlock().asItem())) event.setCanceled(true);
    }

    // ── Using ─────────────────────────────────────────────────────────

    @SubscribeEvent
    static void onUseItem(PlayerInteractEvent.RightClickItem event) {
        if (refuse(event.getEntity(), event.getItemStack().getItem())) {
            event.setCanceled(true);
            // Besides cancelling, the result is set to FAIL so the use is reported as failed.
            event.setCancellationResult(InteractionResult.FAIL);
        }
    }

    @SubscribeEvent
    static void onUseOnBlock(PlayerInteractEvent.RightClickBlock event) {
        ItemStack stack = event.getItemStack();
        // An empty hand is never checked, so bare-handed clicks always go through.
        if (!stack.isEmpty() && refuse(event.getEntity(), stack.getItem())) {
            // Only the item's use is denied; the block's own interaction is left untouched, so a
            // locked item in hand does not stop a player from opening what they click.
            event.setUseItem(TriState.FALSE);
        }
    }

    // ── Attacking, digging, wearing ───────────────────────────────────

    @SubscribeEvent
    static void onAttack(AttackEntityEvent event) {
        // Only the main hand is checked, so an item held in the off hand is not considered here.
        ItemStack stack = event.getEntity().getMainHandItem();
        if (!stack.isEmpty() && refuse(event.getEntity(), stack.getItem())) event.setCanceled(true);
    }

    @SubscribeEvent
    static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        // Silent check: no message while digging with a locked tool.
        Player player = event.getEntity();
        ItemStack stack = player.getMainHandItem();
        if (stack.isEmpty() || player instanceof FakePlayer) return;
        // Cancelling BreakSpeed stops digging progress; no message is sent, because this event
        // fires over and over while digging.
        if (SkillManager.locked(player, stack.getItem())) event.setCanceled(true);
    }

    @SubscribeEvent
    static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        ItemStack stack = event.getItemStack();
        // The START action alone is checked, so the message appears once per click rather than
        // again on later actions of the same dig.
        if (event.getAction() == PlayerInteractEvent.LeftClickBlock.Action.START
                && !stack.isEmpty()
                && refuse(event.getEntity(), stack.getItem())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    static void onBreak(BlockEvent.BreakEvent event) {
        Player player = event.getPlayer();
        ItemStack stack = player.getMainHandItem();
        if (stack.isEmpty() || player instanceof FakePlayer) return;
        // Cancelling here keeps the block even if digging finishes, again without a message.
        if (SkillManager.locked(player, stack.getItem())) event.setCanceled(true);
    }

    @SubscribeEvent
    static void onPlayerTick(PlayerTickEvent.Post event) {
        // Every ten ticks, move locked armour off the body into the inventory,
        // or drop it if the inventory is full. Creative players are left alone.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // The modulo spreads the work out: at tick 20 the check runs, while ticks 21 to 29 are
        // skipped.
        if (player instanceof FakePlayer || player.tickCount % 10 != 0) return;
        if (player.isCreative()) return;

        for (EquipmentSlot slot : ARMOUR) {
            ItemStack worn = player.getItemBySlot(slot);
            if (worn.isEmpty() || !refuse(player, worn.getItem())) continue;
            // The slot is cleared before the stack goes into the inventory, so the same stack is
            // never held in both places.
            player.setItemSlot(slot, ItemStack.EMPTY);
            // add returns false when the stack does not fit, and whatever is left is then dropped
            // at the player.
            if (!player.getInventory().add(worn)) player.drop(worn, false);
        }
    }

    /**
     * Only the four body slots are swept; the hands are covered by the use and attack handlers.
     */
    private static final EquipmentSlot[] ARMOUR = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET
    };

    // ── Crafting ──────────────────────────────────────────────────────

    /**
     * Whether a click on a crafting result slot should be refused because the
     * result is locked for the player.
     */
    public static boolean refuseResultClick(AbstractContainerMenu menu, int index, Player player) {
        // Negative indices, such as clicks outside the window, and indices past the slot list
        // return false, so getSlot is never reached with a bad index.
        if (index < 0 || !menu.isValidSlotIndex(index) || index >= menu.slots.size()) return false;
        Slot slot = menu.getSlot(index);
        // Any one of the three tests marks a slot as a result slot, which covers menus that use
        // only one of these types.
        boolean result = slot instanceof ResultSlot
                || slot.container instanceof ResultContainer
                || slot instanceof RecipeCraftingHolder;
        return result && refuseResult(slot.getItem(), player);
    }

    public static boolean refuseResult(ItemStack result, Player player) {
        // A null or empty result is never refused, so clicking an empty result slot always passes.
        return result != null && !result.isEmpty() && refuse(player, result.getItem());
    }

    /**
     * Checks the lock and tells a server player why, naming the item and the
     * skill that unlocks it.
     */
    static boolean refuse(Player player, Item item) {
        // The lock is checked before anything else, so no message is built unless the item is
        // actually locked.
        if (player instanceof FakePlayer || !SkillManager.locked(player, item)) return false;

        if (player instanceof ServerPlayer server) {
            // If the item has no node, or the node id does not resolve in the tree, the title
            // falls back to "?".
            Component entry = Locks.nodeFor(item)
                    .flatMap(SkillTree::node)
                    .map(SkillNode::title)
                    .orElse(Component.literal("?"));
            // The true flag sends the text to the action bar rather than the chat.
            server.displayClientMessage(
                    Component.translatable("tycoonskills.locked", new ItemStack(item).getHoverName(), entry)
                            .withStyle(ChatFormatting.RED),
                    true);
        }
        // True is returned for any non-fake player, so the event is still cancelled for a player
        // who is not a ServerPlayer, only without a message.
        return true;
    }
}
