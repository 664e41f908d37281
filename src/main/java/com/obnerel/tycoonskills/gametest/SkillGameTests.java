/*
 * Game tests that install a small hand-built skill tree with SkillTree.set, then drive a mock
 * player through learning, crafting, clicking, equipping, attacking and digging, and check what
 * SkillsAPI reports before and after SkillManager.unlock. The four tests that use a player share
 * the global tree: each saves SkillTree.all() before changing it, joins a MockClient, and in a
 * finally block puts the saved tree back and lets the mock leave, so the tree is restored however
 * the try block ends. The two codec tests only parse JSON with SkillBranch.CODEC and touch neither
 * the tree nor a player. craftFromLog is the shared helper that reads what the 2x2 grid offers for
 * one oak log.
 */
package com.obnerel.tycoonskills.gametest;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import com.obnerel.money.api.MoneyAPI;
import com.obnerel.tycoonskills.TycoonSkills;
import com.obnerel.tycoonskills.api.SkillsAPI;
import com.obnerel.tycoonskills.event.SkillEvents;
import com.obnerel.tycoonskills.integration.UltimineGate;
import com.obnerel.tycoonskills.skill.Experience;
import com.obnerel.tycoonskills.skill.SkillBranch;
import com.obnerel.tycoonskills.skill.SkillManager;
import com.obnerel.tycoonskills.skill.SkillNode;
import com.obnerel.tycoonskills.skill.SkillTree;
import com.obnerel.tycoonskills.skill.Texts;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.protocol.game.ServerboundContainerClickPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.StonecutterMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Game tests for the skills mod.
 *
 * <p>Each test swaps in its own tree, runs against a mock player and restores
 * the previous tree afterwards.
 */
@GameTestHolder(TycoonSkills.MODID)
@PrefixGameTestTemplate(false)
public final class SkillGameTests {
    /**
     * Holds only static test methods, so it is never instantiated.
     */
    private SkillGameTests() {}

    /** A minimal branch with one step whose lock comes from a tag. */
    private static List<SkillBranch> testTree() {
        // The 50 and 1000 are the experience and dollar prices that learnFreesTheItem depends on:
        // 120 points less 50 leaves the 70 it checks for, and the charge must equal
        // MoneyAPI.dollars(1_000). The second list hands out "sawing" and the Ultimine ability,
        // which is what makes those gated until learned.
        SkillNode root = new SkillNode("woodwork", "woodwork", Optional.empty(), Items.OAK_PLANKS, 50, 1000,
                List.of("minecraft:oak_planks"), List.of("sawing", SkillsAPI.ULTIMINE), List.of(), List.of(),
                Texts.EMPTY, Texts.EMPTY);
        // The '#' prefix makes this line a tag lock, covering every wooden slab. Both prices are
        // zero, so once its parent is learned it can be learned with no experience or money.
        SkillNode slabs = new SkillNode("woodwork/slabs", "woodwork", Optional.of("woodwork"),
                Items.OAK_SLAB, 0, 0, List.of("#minecraft:wooden_slabs"), List.of(), List.of(), List.of(),
                Texts.EMPTY, Texts.EMPTY);
        // The branch repeats the root's unlocks and prices, and its last list is empty, so this
        // tree frees nothing.
        SkillBranch branch = new SkillBranch("woodwork", Items.OAK_PLANKS, 0, 50, 1000, root.unlocks(),
                List.of(), List.of(root, slabs), Texts.EMPTY, Texts.EMPTY, List.of());
        return List.of(branch);
    }

    @GameTest(template = "empty")
    public static void learnFreesTheItem(GameTestHelper helper) {
        // The server is needed later to credit the player through MoneyAPI.refund.
        MinecraftServer server = helper.getLevel().getServer();
        // Saved before SkillTree.set so that the finally block can restore the tree that other
        // tests and the game were using.
        List<SkillBranch> backup = SkillTree.all();
        MockClient mock = MockClient.join(helper);
        try {
            SkillTree.set(testTree());
            ServerPlayer player = mock.player();
            player.setGameMode(GameType.SURVIVAL);

            MockClient.check(SkillsAPI.locked(player, Items.OAK_PLANKS), "planks not locked");
            MockClient.check(SkillsAPI.locked(player, Items.BIRCH_SLAB), "slabs (tag) not locked");
            // Stone is named by no entry, so it must stay free: only named items and tags lock.
            MockClient.check(!SkillsAPI.locked(player, Items.STONE), "stone locked though no entry names it");

            // An empty result means the recipe output was withheld from the result slot while
            // planks are locked.
            MockClient.check(craftFromLog(player).isEmpty(), "locked planks came out of the crafting grid");
            // Only abilities an entry hands out are held back; the Ultimine gate
            // is checked only when that mod is loaded.
            MockClient.check(!SkillsAPI.allowed(player, "sawing"), "a gated ability was allowed before learning");
            MockClient.check(SkillsAPI.allowed(player, SkillsAPI.FULLBRIGHT), "an ability no entry hands out was held back");
            boolean ultimine = ModList.get().isLoaded("ftbultimine");
            // When the mod is absent, the left operand is true and UltimineGate is never called,
            // so the check passes on its own.
            MockClient.check(!ultimine || !UltimineGate.ultimineAllows(player), "Ultimine allowed before learning");

            // The step first, then the entry.
            MockClient.check(SkillManager.unlock(player, "woodwork/slabs").orElse(null)
                    == SkillManager.Refusal.PARENT_MISSING, "a step was learned before its branch");
            // orElse(null) turns an empty Optional, which means success, into null, so an
            // unexpected success fails the equality instead of passing it.
            MockClient.check(SkillManager.unlock(player, "woodwork").orElse(null)
                    == SkillManager.Refusal.NOT_ENOUGH_XP, "learned without experience");

            // A failed payment takes no experience.
            player.giveExperiencePoints(120);
            long before = MoneyAPI.balance(player);
            // The money refusal below can only happen if the player cannot already afford the
            // 1000-dollar price.
            MockClient.check(before < MoneyAPI.dollars(1_000), "test player already rich: " + before);
            MockClient.check(SkillManager.unlock(player, "woodwork").orElse(null)
                    == SkillManager.Refusal.NOT_ENOUGH_MONEY, "learned without money");
            // Still 120 points shows that no experience is deducted when the money check refuses
            // the unlock.
            MockClient.check(Experience.points(player) == 120,
                    "XP taken although the money failed: " + Experience.points(player));
            long cost = MoneyAPI.dollars(1_000);
            // Credits exactly the price to the player's account, so the balance is now at least
            // 1000 dollars and the next attempt can pay.
            MoneyAPI.refund(server, MoneyAPI.accountOf(player), cost);

            // Snapshot taken after the credit, so the difference below measures only what learning
            // charged.
            long rich = MoneyAPI.balance(player);
            MockClient.check(SkillManager.unlock(player, "woodwork").isEmpty(), "learning failed");
            // 120 points given minus the root's price of 50 leaves 70.
            MockClient.check(Experience.points(player) == 70, "XP after learning: " + Experience.points(player));
            MockClient.check(rich - MoneyAPI.balance(player) == cost,
                    "charged " + (rich - MoneyAPI.balance(player)));

            MockClient.check(!SkillsAPI.locked(player, Items.OAK_PLANKS), "planks still locked");
            MockClient.check(SkillsAPI.can(player, "sawing"), "ability not granted");
            // can reports that the ability was granted; allowed reports that the gate now lets it
            // through. Both must turn true after learning.
            MockClient.check(SkillsAPI.allowed(player, "sawing"), "learned ability still held back");
            MockClient.check(!ultimine || UltimineGate.ultimineAllows(player), "Ultimine still held back after learning");
            MockClient.check(craftFromLog(player).is(Items.OAK_PLANKS), "planks still not craftable");

            // The tag line is its own step: it stays locked.
            MockClient.check(SkillsAPI.locked(player, Items.BIRCH_SLAB), "slabs freed with the branch");
            // Succeeds now only because its parent is learned; its zero prices need nothing more.
            MockClient.check(SkillManager.unlock(player, "woodwork/slabs").isEmpty(), "free step failed");
            MockClient.check(!SkillsAPI.locked(player, Items.BIRCH_SLAB), "slabs still locked");
        } finally {
            SkillTree.set(backup);
            mock.leave();
        }
        // Reached only when the try block finished normally.
        helper.succeed();
    }

    /**
     * A free item wins over a locked mod.
     */
    @GameTest(template = "empty")
    public static void freeBeatsModLock(GameTestHelper helper) {
        // Saved so the finally block can restore it.
        List<SkillBranch> backup = SkillTree.all();
        MockClient mock = MockClient.join(helper);
        try {
            // The root locks all of minecraft; the branch's last list frees two
            // items and one tag.
            SkillNode root = new SkillNode("vanilla", "vanilla", Optional.empty(), Items.STONE, 0, 0,
                    List.of("@minecraft"), List.of(), List.of(), List.of(), Texts.EMPTY, Texts.EMPTY);
            // This step locks the planks tag and birch slabs by exact name, on top of the
            // namespace lock from the root.
            SkillNode planks = new SkillNode("vanilla/planks", "vanilla", Optional.of("vanilla"),
                    Items.BIRCH_PLANKS, 0, 0, List.of("#minecraft:planks", "minecraft:birch_slab"), List.of(),
                    List.of(), List.of(), Texts.EMPTY, Texts.EMPTY);
            // All prices are zero, so learning "vanilla" later needs neither experience nor money.
            SkillBranch branch = new SkillBranch("vanilla", Items.STONE, 0, 0, 0, root.unlocks(), List.of(),
                    List.of(root, planks), Texts.EMPTY, Texts.EMPTY,
                    List.of("minecraft:oak_planks", "#minecraft:wooden_slabs", "minecraft:oak_log"));
            SkillTree.set(List.of(branch));

            ServerPlayer player = mock.player();
            player.setGameMode(GameType.SURVIVAL);

            // Free by exact item, free by tag: the mod stays closed.
            MockClient.check(SkillsAPI.locked(player, Items.STONE), "stone free although its mod is locked");
            // The crafting table is in no free list, so the namespace lock still holds for it.
            MockClient.check(SkillsAPI.locked(player, Items.CRAFTING_TABLE), "crafting table free although its mod is locked");
            MockClient.check(!SkillsAPI.locked(player, Items.OAK_LOG), "free item locked by its mod");
            // Spruce slabs fall under the free wooden_slabs tag, which overrides the namespace
            // lock.
            MockClient.check(!SkillsAPI.locked(player, Items.SPRUCE_SLAB), "free tag locked by its mod");
            // Oak planks are caught by the step's planks tag lock, but the exact free entry wins
            // over it.
            MockClient.check(!SkillsAPI.locked(player, Items.OAK_PLANKS), "free item locked by a tag lock");

            // Locks named by a step still apply, and an exact lock beats a free tag.
            MockClient.check(SkillsAPI.locked(player, Items.BIRCH_PLANKS), "tag lock lost to nothing");
            // Birch slabs are also in the free wooden_slabs tag, yet the step names them exactly,
            // and that exact lock wins.
            MockClient.check(SkillsAPI.locked(player, Items.BIRCH_SLAB), "exact lock lost to a free tag");

            // A freed item maps to no entry that would unlock it.
            MockClient.check(SkillsAPI.unlockedBy(Items.OAK_LOG).isEmpty(), "free item names an entry");
            // Free planks still come out of the grid while the mod is locked.
            MockClient.check(craftFromLog(player).is(Items.OAK_PLANKS), "free planks not craftable while the mod is locked");

            // Learning the root frees the mod...
            MockClient.check(SkillManager.unlock(player, "vanilla").isEmpty(), "free root failed");
            // Learning the root lifts the "@minecraft" namespace lock, so stone becomes usable.
            MockClient.check(!SkillsAPI.locked(player, Items.STONE), "stone still locked after the mod entry");

            // ...but not the locks of its step.
            MockClient.check(SkillsAPI.locked(player, Items.BIRCH_PLANKS), "tag lock freed with the mod entry");
        } finally {
            SkillTree.set(backup);
            mock.leave();
        }
        helper.succeed();
    }

    /** Locked results, armour, weapons and tools are refused until learned. */
    @GameTest(template = "empty")
    public static void otherMenusAndGearLocked(GameTestHelper helper) {
        List<SkillBranch> backup = SkillTree.all();
        MockClient mock = MockClient.join(helper);
        try {
            // Four exact locks and zero prices: one entry covers the helmet, sword, pickaxe and
            // stone bricks, so a single unlock at the end frees all of them.
            SkillNode root = new SkillNode("gear", "gear", Optional.empty(), Items.IRON_SWORD, 0, 0,
                    List.of("minecraft:iron_helmet", "minecraft:iron_sword", "minecraft:iron_pickaxe",
                            "minecraft:stone_bricks"), List.of(), List.of(), List.of(), Texts.EMPTY, Texts.EMPTY);
            SkillBranch branch = new SkillBranch("gear", Items.IRON_SWORD, 0, 0, 0, root.unlocks(), List.of(),
                    List.of(root), Texts.EMPTY, Texts.EMPTY, List.of());
            SkillTree.set(List.of(branch));

            ServerPlayer player = mock.player();
            player.setGameMode(GameType.SURVIVAL);

            // A locked item in the result slot cannot be taken by a click packet.
            player.inventoryMenu.getSlot(0).set(new ItemStack(Items.STONE_BRICKS, 4));
            // A QUICK_MOVE click on slot 0 with button 0 and no changed slots is the packet a
            // shift-click on the result would send, and it goes through the normal server handler.
            player.connection.handleContainerClick(new ServerboundContainerClickPacket(
                    player.inventoryMenu.containerId, player.inventoryMenu.getStateId(), 0, 0,
                    ClickType.QUICK_MOVE, ItemStack.EMPTY,
                    new Int2ObjectOpenHashMap<>()));
            // Zero bricks in the inventory means the click was refused and the stack stayed in the
            // result slot.
            MockClient.check(player.getInventory().countItem(Items.STONE_BRICKS) == 0, "locked result taken by a click packet");

            // The stonecutter's result slot is refused, its input slot is not.
            StonecutterMenu cutter = new StonecutterMenu(1, player.getInventory());
            cutter.getSlot(1).set(new ItemStack(Items.STONE_BRICKS));
            // refuseResultClick returns true when it would block the click.
            MockClient.check(SkillEvents.refuseResultClick(cutter, 1, player), "stonecutter result not refused");
            cutter.getSlot(0).set(new ItemStack(Items.STONE_BRICKS));
            // Only result slots are refused, so an input slot holding a locked item can still be
            // clicked.
            MockClient.check(!SkillEvents.refuseResultClick(cutter, 0, player), "an input slot was refused");

            // A locked helmet is taken off on tick and kept in the inventory.
            player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.IRON_HELMET));
            // Posting the tick event directly runs the mod's tick handlers without waiting for a
            // server tick.
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
            MockClient.check(player.getItemBySlot(EquipmentSlot.HEAD).isEmpty(), "locked helmet stayed on");
            // The helmet has to move into the inventory rather than vanish, so exactly one must be
            // found there.
            MockClient.check(player.getInventory().countItem(Items.IRON_HELMET) == 1, "helmet lost");

            // A locked weapon does not hit.
            Pig pig = helper.spawn(EntityType.PIG, 1, 2, 1);
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_SWORD));
            // post returns the event, so isCanceled tells whether a handler blocked the attack.
            MockClient.check(NeoForge.EVENT_BUS.post(new AttackEntityEvent(player, pig)).isCanceled(), "locked sword hits");
            // And a locked tool does not dig.
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_PICKAXE));
            BlockState stone = Blocks.STONE.defaultBlockState();
            // A BreakSpeed event with base speed 1.0 at BlockPos.ZERO; if a handler cancels it,
            // the block cannot be dug.
            MockClient.check(NeoForge.EVENT_BUS.post(new PlayerEvent.BreakSpeed(player, stone, 1.0F, BlockPos.ZERO))
                    .isCanceled(), "locked pickaxe digs");

            // Once the entry is learned, all of it works.
            MockClient.check(SkillManager.unlock(player, "gear").isEmpty(), "learning failed");

            // The same shift-click as before; the four bricks stayed in the result slot after the
            // refusal, so now all four should reach the inventory.
            player.connection.handleContainerClick(new ServerboundContainerClickPacket(
                    player.inventoryMenu.containerId, player.inventoryMenu.getStateId(), 0, 0,
                    ClickType.QUICK_MOVE, ItemStack.EMPTY,
                    new Int2ObjectOpenHashMap<>()));
            MockClient.check(player.getInventory().countItem(Items.STONE_BRICKS) == 4,
                    "learned result not taken: " + player.getInventory().countItem(Items.STONE_BRICKS));
            // Filling the input emptied the stonecutter's result slot, so the bricks go back first.
            cutter.getSlot(1).set(new ItemStack(Items.STONE_BRICKS));
            // With the entry learned, the same refill of the result slot is no longer refused.
            MockClient.check(!SkillEvents.refuseResultClick(cutter, 1, player), "learned stonecutter result refused");

            // The helmet was taken off earlier, so it is put back on before ticking again.
            player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.IRON_HELMET));
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
            MockClient.check(player.getItemBySlot(EquipmentSlot.HEAD).is(Items.IRON_HELMET), "learned helmet taken off");

            // The pickaxe set earlier is still in the main hand.
            MockClient.check(!NeoForge.EVENT_BUS.post(new PlayerEvent.BreakSpeed(player, stone, 1.0F, BlockPos.ZERO))
                    .isCanceled(), "learned pickaxe does not dig");
            // The sword goes back in hand only after the dig check, because both share the main
            // hand.
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_SWORD));
            MockClient.check(!NeoForge.EVENT_BUS.post(new AttackEntityEvent(player, pig)).isCanceled(), "learned sword does not hit");
            pig.discard();
        } finally {
            SkillTree.set(backup);
            mock.leave();
        }
        helper.succeed();
    }

    /**
     * A `buys` line locks buying at a shop and nothing else.
     */
    @GameTest(template = "empty")
    public static void buysLocksOnlyTheShop(GameTestHelper helper) {
        List<SkillBranch> backup = SkillTree.all();
        MockClient mock = MockClient.join(helper);
        try {
            // Only buys lines: the iron ingot and the logs tag.
            SkillNode root = new SkillNode("trade", "trade", Optional.empty(), Items.IRON_INGOT, 0, 0,
                    List.of(), List.of(), List.of(), List.of(), Texts.EMPTY, Texts.EMPTY,
                    List.of("minecraft:iron_ingot", "#minecraft:logs"));
            // The branch passes the root's buys list as its own trailing argument, next to the
            // empty free list.
            SkillBranch branch = new SkillBranch("trade", Items.IRON_INGOT, 0, 0, 0, root.unlocks(), List.of(),
                    List.of(root), Texts.EMPTY, Texts.EMPTY, List.of(), root.buys());
            SkillTree.set(List.of(branch));

            ServerPlayer player = mock.player();
            player.setGameMode(GameType.SURVIVAL);

            // The ingot is named exactly and oak logs fall under the logs tag; gold appears in
            // neither, so it stays buyable.
            MockClient.check(SkillsAPI.buyLocked(player, Items.IRON_INGOT), "iron ingot buyable before learning");
            MockClient.check(SkillsAPI.buyLocked(player, Items.OAK_LOG), "tag line did not lock buying");
            MockClient.check(!SkillsAPI.buyLocked(player, Items.GOLD_INGOT), "unnamed item buy-locked");

            // A buys line locks the shop and nothing else.
            MockClient.check(!SkillsAPI.locked(player, Items.IRON_INGOT), "buys also locked use/craft");
            // unlockedBy follows only use locks, so a buys line must not show up there;
            // buyUnlockedBy is the lookup for buy locks.
            MockClient.check(SkillsAPI.unlockedBy(Items.IRON_INGOT).isEmpty(), "buys named as use lock");
            MockClient.check(SkillsAPI.buyUnlockedBy(Items.IRON_INGOT).isPresent(), "no entry named for the buy lock");

            // Crafting is not affected by a buys line.
            MockClient.check(craftFromLog(player).is(Items.OAK_PLANKS), "crafting stopped by a buys line");

            // Creative mode skips buy locks; survival is restored before learning so the remaining
            // checks run under the survival rules.
            player.setGameMode(GameType.CREATIVE);
            MockClient.check(!SkillsAPI.buyLocked(player, Items.IRON_INGOT), "creative buy-locked");
            player.setGameMode(GameType.SURVIVAL);

            MockClient.check(SkillManager.unlock(player, "trade").isEmpty(), "learning failed");
            MockClient.check(!SkillsAPI.buyLocked(player, Items.IRON_INGOT), "still buy-locked after learning");
            // Learning the entry lifts its tag lines as well as its exact items.
            MockClient.check(!SkillsAPI.buyLocked(player, Items.OAK_LOG), "tag still buy-locked after learning");

            // An item no buys line names has no entry.
            MockClient.check(SkillsAPI.buyUnlockedBy(Items.GOLD_INGOT).isEmpty(), "entry named for a free item");
        } finally {
            SkillTree.set(backup);
            mock.leave();
        }
        helper.succeed();
    }

    /**
     * The buys field is optional: a tree without it reads as empty.
     */
    @GameTest(template = "empty")
    public static void buysFieldIsOptional(GameTestHelper helper) {
        // A tree without any buys field.
        JsonObject old = JsonParser.parseString("{\"id\":\"a\",\"nodes\":[{\"id\":\"b\",\"parent\":\"a\"}]}")
                .getAsJsonObject();
        // getOrThrow fails the test outright if the JSON does not parse, rather than letting a
        // check see a partial result.
        SkillBranch parsed = SkillBranch.CODEC.parse(JsonOps.INSTANCE, old).getOrThrow();
        // Both levels have to default: the branch's own buys and the buys of its single node.
        MockClient.check(parsed.buys().isEmpty() && parsed.nodes().get(0).buys().isEmpty(), "missing buys not empty");

        // The second JSON sets buys on the branch and on the node, the node using '#' tag syntax.
        JsonObject neu = JsonParser.parseString(
                "{\"id\":\"a\",\"buys\":[\"minecraft:dirt\"],\"nodes\":[{\"id\":\"b\",\"buys\":[\"#c:ores\"]}]}")
                .getAsJsonObject();
        SkillBranch p2 = SkillBranch.CODEC.parse(JsonOps.INSTANCE, neu).getOrThrow();
        // Lists are compared with equals, so order and content must match exactly what the JSON
        // gives.
        MockClient.check(p2.buys().equals(List.of("minecraft:dirt"))
                && p2.nodes().get(0).buys().equals(List.of("#c:ores")), "buys not read");
        helper.succeed();
    }

    /**
     * A group is read in full, survives encoding and is optional.
     */
    @GameTest(template = "empty")
    public static void groupIsReadAndOptional(GameTestHelper helper) {
        // The JSON holds only a group, so this parse succeeding also shows that every other branch
        // field may be left out.
        JsonElement json = JsonParser.parseString(
                "{\"group\":{\"id\":\"energy\",\"icon\":\"minecraft:redstone\",\"order\":4,"
                + "\"name\":{\"en_us\":\"Energy\",\"de_de\":\"Energie\"},"
                + "\"description\":{\"en_us\":\"Power.\",\"de_de\":\"Strom.\"}}}");
        SkillBranch grouped = SkillBranch.CODEC.parse(JsonOps.INSTANCE, json).getOrThrow();
        // The icon string is resolved to the registered item, so it can be compared by identity
        // with Items.REDSTONE.
        MockClient.check(grouped.group().id().equals("energy")
                && grouped.group().icon() == Items.REDSTONE
                && grouped.group().order() == 4
                && !grouped.group().isNone(), "group not read");

        // Encoding and decoding again keeps the group unchanged.
        JsonElement back = SkillBranch.CODEC.encodeStart(JsonOps.INSTANCE, grouped).getOrThrow();
        // Record equality on the group compares id, icon, order and both texts after a full encode
        // and decode.
        MockClient.check(SkillBranch.CODEC.parse(JsonOps.INSTANCE, back).getOrThrow().group().equals(grouped.group()),
                "group lost on the way to the client");
        // The description keeps each language code mapped to its own text.
        MockClient.check(grouped.group().description().byLanguage().equals(
                Map.of("en_us", "Power.", "de_de", "Strom.")), "group description not read");

        // A group without text is allowed and has no description.
        SkillBranch noText = SkillBranch.CODEC.parse(JsonOps.INSTANCE,
                JsonParser.parseString("{\"group\":{\"id\":\"x\"}}")).getOrThrow();
        // Only an id is given, so the description must come back empty and the parse must still
        // succeed.
        MockClient.check(noText.group().description().isEmpty(), "a group without description must have none");

        // An empty object parses to a branch whose group reports isNone, the same state the
        // grouped branch above must not be in.
        SkillBranch plain = SkillBranch.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString("{}")).getOrThrow();
        MockClient.check(plain.group().isNone(), "a branch without group must have none");
        helper.succeed();
    }

    /** Puts an oak log into the 2x2 grid and returns what the result slot offers. */
    private static ItemStack craftFromLog(ServerPlayer player) {
        // Cleared first so that items left over from an earlier call cannot change which recipe
        // matches.
        player.inventoryMenu.getCraftSlots().clearContent();
        player.inventoryMenu.getCraftSlots().setItem(0, new ItemStack(Items.OAK_LOG));
        // Notifying the menu makes it look up the recipe for the grid and fill result slot 0,
        // which is where any lock gets the chance to withhold the output.
        player.inventoryMenu.slotsChanged(player.inventoryMenu.getCraftSlots());
        // A copy is returned, so callers inspect the result without holding the live stack in the
        // slot.
        return player.inventoryMenu.getSlot(0).getItem().copy();
    }
}
