/*
 * Checks the item locks the mod enforces: which node or branch each item is tied to and how exact,
 * free, tag and mod-wide entries rank, the events and menu clicks that are refused for a survival
 * player, and the abilities that wait for a node. Locks bind only real survival players; fake
 * players and creative mode pass every check here. Branch files written by a test are gone after
 * Host.reset reloads the example pack.
 */
package com.obnerel.tycoonskills;

import static net.minecraft.core.BlockPos.ZERO;
import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import com.obnerel.tycoonskills.api.SkillsAPI;
import com.obnerel.tycoonskills.event.SkillEvents;
import com.obnerel.tycoonskills.integration.UltimineGate;
import com.obnerel.tycoonskills.skill.SkillManager;
import com.obnerel.tycoonskills.skill.SkillTree;

import java.util.List;
import java.util.UUID;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.StonecutterMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent.BreakSpeed;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.LeftClickBlock;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.RightClickBlock;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.RightClickItem;
import net.neoforged.neoforge.event.level.BlockEvent.BreakEvent;
import net.neoforged.neoforge.event.level.BlockEvent.EntityPlaceEvent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LockJobsTest {
    static final BlockState STONE = Blocks.STONE.defaultBlockState();

    @BeforeEach
    void reset() {
        Host.reset();
    }

    /**
     * Posts the event on the NeoForge bus and reads its cancel flag; only events that implement
     * ICancellableEvent may be passed.
     */
    static boolean refused(Event event) {
        return ((ICancellableEvent) NeoForge.EVENT_BUS.post(event)).isCanceled();
    }

    /**
     * The display name of the node or branch that unlocks the item; throws when nothing locks it.
     */
    static String by(Item item) {
        return SkillsAPI.unlockedBy(item).orElseThrow().getString();
    }

    @Test
    void lockedGearIsRefusedThroughTheEvents() {
        // A branch with no nodes locks stone and the iron helmet behind the branch itself.
        Host.branch("gear", "{\"unlocks\":[\"minecraft:stone\",\"minecraft:iron_helmet\"]}");
        Host.reload();
        var p = Host.player();
        // The fake player holds the same pickaxe, so any difference below comes from its being
        // fake.
        var fake = new FakePlayer(p.serverLevel(), new GameProfile(UUID.randomUUID(), "Fake"));
        var pick = new ItemStack(Items.IRON_PICKAXE);
        p.setItemInHand(MAIN_HAND, pick);
        fake.setItemInHand(MAIN_HAND, pick);
        var use = NeoForge.EVENT_BUS.post(new RightClickItem(p, MAIN_HAND));
        assertTrue(use.isCanceled());
        assertEquals(InteractionResult.FAIL, use.getCancellationResult());
        assertEquals("[action bar] Iron Pickaxe is locked: learn Mining first", Host.lastLine());
        // Right-clicking a block is not cancelled; only the use of the held item is denied.
        assertEquals(TriState.FALSE, NeoForge.EVENT_BUS.post(new RightClickBlock(p, MAIN_HAND, ZERO)).getUseItem());
        assertTrue(refused(new AttackEntityEvent(p, fake)));
        assertTrue(refused(new LeftClickBlock(p, ZERO, LeftClickBlock.Action.START)));
        assertTrue(refused(new EntityPlaceEvent(p, ZERO, STONE)));
        assertTrue(Host.lastLine().contains("Stone is locked: learn gear"));
        // Digging is refused silently.
        assertFalse(refused(new LeftClickBlock(p, ZERO, LeftClickBlock.Action.STOP)));
        assertTrue(refused(new BreakSpeed(p, STONE, 1, ZERO)));
        assertTrue(refused(new BreakEvent(ZERO, STONE, p)));
        // Five lines, one for each refusal from the right-click to the place event; the digging
        // refusals add none.
        assertEquals(5, Host.CLIENT.chat.size());
        assertFalse(refused(new RightClickItem(fake, MAIN_HAND)));
        assertFalse(refused(new BreakSpeed(fake, STONE, 1, ZERO)));
        assertFalse(refused(new BreakEvent(ZERO, STONE, fake)));
        p.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.IRON_HELMET));
        // With tickCount zeroed the worn-gear check fires on a known tick: nine server ticks leave
        // the helmet on, the tenth takes it off.
        p.tickCount = 0;
        for (int i = 0; i < 9; i++) Host.SERVER.tick();
        assertFalse(p.getItemBySlot(EquipmentSlot.HEAD).isEmpty());
        Host.SERVER.tick();
        assertTrue(p.getItemBySlot(EquipmentSlot.HEAD).isEmpty());
        // The helmet goes into the inventory rather than being dropped or lost.
        assertEquals(1, p.getInventory().countItem(Items.IRON_HELMET));
        p.setGameMode(GameType.CREATIVE);
        assertFalse(refused(new RightClickItem(p, MAIN_HAND)));
    }

    @Test
    void lockRulesRankExactFreeTagAndMod() {
        var p = Host.player();
        // Redstone is free until a branch claims the whole minecraft namespace.
        assertFalse(SkillsAPI.locked(p, Items.REDSTONE));
        // The rules branch locks every minecraft item, locks buying gold ingots, and frees the
        // planks tag, spruce slab and the wooden slabs tag.
        Host.branch("rules", "{\"unlocks\":[\"@minecraft\"],\"buys\":[\"minecraft:gold_ingot\"],"
                + "\"free\":[\"#minecraft:planks\",\"minecraft:spruce_slab\",\"#minecraft:wooden_slabs\"]}");
        Host.reload();
        // The pickaxe keeps its Mining lock over the mod-wide entry, and the birch slab its Slabs
        // lock despite the free wooden slabs tag.
        assertEquals("Mining", by(Items.IRON_PICKAXE));
        assertEquals("Slabs", by(Items.BIRCH_SLAB));
        assertEquals("Woodwork", by(Items.OAK_PLANKS));
        // Redstone is reached only by the mod-wide entry.
        assertEquals("rules", by(Items.REDSTONE));
        // An exactly named free entry and a free tag both lift the lock here.
        assertFalse(SkillsAPI.locked(p, Items.SPRUCE_SLAB));
        assertFalse(SkillsAPI.locked(p, Items.BIRCH_PLANKS));
        // Use and buy locks are separate: the pickaxe has a use lock but no buy lock.
        assertFalse(SkillsAPI.buyLocked(p, Items.IRON_PICKAXE));
        assertTrue(SkillsAPI.buyLocked(p, Items.GOLD_INGOT));
        assertEquals("rules", SkillsAPI.buyUnlockedBy(Items.GOLD_INGOT).orElseThrow().getString());
        SkillManager.of(p).unlock("woodwork/slabs");
        assertFalse(SkillsAPI.locked(p, Items.BIRCH_SLAB));
        // With only the rules branch left, the pickaxe falls through to the mod-wide entry.
        SkillTree.set(List.of(SkillTree.branch("rules").orElseThrow()));
        assertEquals("rules", by(Items.IRON_PICKAXE));
        p.setGameMode(GameType.CREATIVE);
        assertFalse(SkillsAPI.buyLocked(p, Items.GOLD_INGOT));
    }

    @Test
    void lockedResultSlotsRefuseClicks() {
        var p = Host.player();
        // Slot 1 is the stonecutter's result and slot 0 its input; in InventoryMenu slot 0 is the
        // crafting result.
        var cutter = new StonecutterMenu(1, p.getInventory());
        var bricks = new ItemStack(Items.STONE_BRICKS);
        var menu = new InventoryMenu(p.getInventory(), p);
        menu.getSlot(0).set(bricks);
        cutter.getSlot(0).set(bricks);
        cutter.getSlot(1).set(bricks);
        assertTrue(SkillEvents.refuseResultClick(menu, 0, p));
        assertTrue(SkillEvents.refuseResultClick(cutter, 1, p));
        assertFalse(SkillEvents.refuseResultClick(cutter, 0, p));
        // Slot -1 is a click outside any slot and is never refused.
        assertFalse(SkillEvents.refuseResultClick(cutter, -1, p));
        // The stack check used by the slot check also posts the action-bar line naming Masonry.
        assertTrue(SkillEvents.refuseResult(bricks, p));
        assertTrue(Host.lastLine().contains("Stone Bricks is locked: learn Masonry"));
    }

    @Test
    void ultimineAndAbilitiesWaitForTheirNode() {
        var p = Host.player();
        // A survival player without the veins node may not ultimine.
        assertFalse(UltimineGate.ultimineAllows(p));
        // An ability name no node claims is allowed.
        assertTrue(SkillsAPI.allowed(p, "nosuch"));
        p.setGameMode(GameType.CREATIVE);
        assertTrue(UltimineGate.ultimineAllows(p));
        p.setGameMode(GameType.SURVIVAL);
        SkillManager.of(p).unlock("mining/veins");
        assertTrue(UltimineGate.ultimineAllows(p));
    }
}
