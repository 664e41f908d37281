/*
 * Exercises the skill tree end to end on the shared Host: registration at mod load, branch files
 * read from data packs, tag updates, sync of skills and income to the client and across respawn
 * and rejoin, the /skills command with its grant, revoke and list forms, and learning through the
 * Unlock payload. Each test starts from Host.reset, and results are read from the chat lines and
 * styled components the client records and from the ClientSkills mirror, which must match the
 * server's set after each change.
 */
package com.obnerel.tycoonskills;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnerel.money.api.AccountId;
import com.obnerel.money.api.MoneyAPI;
import com.obnerel.tycoonskills.api.SkillsAPI;
import com.obnerel.tycoonskills.client.ClientSkills;
import com.obnerel.tycoonskills.client.SkillScreen;
import com.obnerel.tycoonskills.network.Payloads;
import com.obnerel.tycoonskills.registry.ModAttachments;
import com.obnerel.tycoonskills.skill.Experience;
import com.obnerel.tycoonskills.skill.IncomeXp;
import com.obnerel.tycoonskills.skill.SkillManager;
import com.obnerel.tycoonskills.skill.SkillNode;
import com.obnerel.tycoonskills.skill.SkillTree;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.TagsUpdatedEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SkillJobsTest {
    /**
     * The client's live chat list; clearing it here clears it for Host.lastLine too.
     */
    private static final List<String> CHAT = Host.CLIENT.chat;

    @BeforeEach
    void reset() {
        Host.reset();
    }

    @Test
    void modLoadRegistersAttachmentsPayloadsAndConfig() {
        ModAttachments.SKILLS.get();
        ModAttachments.INCOME.get();
        for (var type : List.of(Payloads.Tree.TYPE, Payloads.Sync.TYPE, Payloads.Open.TYPE, Payloads.Unlock.TYPE)) {
            assertTrue(NetworkRegistry.isRegistered(type), type.id().toString());
        }
        // Scale comes from the file, the exponent is the default because the file leaves it out,
        // and the cap is 4000 because -3 is out of range.
        assertEquals(20.0, Config.INCOME_SCALE.get());
        assertEquals(1 / 3.0, Config.INCOME_EXPONENT.get());
        assertEquals(4000, Config.INCOME_DAILY_CAP.get());
    }

    @Test
    void treeIsReadFromDataPacks() {
        // The node whose parent does not exist is dropped, and pit's id gets the branch prefix.
        Host.branch("quarry", "{\"nodes\":[{\"id\":\"lost\",\"parent\":\"gone\"},{\"id\":\"pit\"}]}");
        // A file with a wrongly typed field adds no branch, as the list of all branches below
        // shows.
        Host.branch("wrong", "{\"xp\":\"lots\"}");
        Host.reload();
        assertEquals(List.of("mining", "mining/masonry", "mining/veins"), ids("mining"));
        assertEquals(Optional.of("mining/masonry"), SkillTree.node("mining/veins").orElseThrow().parent());
        assertEquals(List.of("quarry", "quarry/pit"), ids("quarry"));
        // The added test branch comes before the example pack's two.
        assertEquals(List.of("quarry", "mining", "woodwork"), SkillTree.all().stream().map(b -> b.id()).toList());
        assertEquals("industry", SkillTree.branch("mining").orElseThrow().group().id());
        assertEquals(Map.of("en_us", "Woodwork", "de_de", "Holzarbeit"),
                SkillTree.branch("woodwork").orElseThrow().name().byLanguage());
    }

    @Test
    void tagUpdatesDropLocksAndDataLoadWarnsOfUnknownLines() {
        // The oak slab is locked through a tag.
        assertTrue(SkillsAPI.locked(Host.player(), Items.OAK_SLAB));
        // Binding empty tags and posting TagsUpdatedEvent drops the tag-based lock, so locks drawn
        // from tags follow tag updates.
        BuiltInRegistries.ITEM.bindTags(Map.of());
        NeoForge.EVENT_BUS.post(new TagsUpdatedEvent(TagsUpdatedEvent.UpdateCause.CLIENT_PACKET_RECEIVED));
        assertFalse(SkillsAPI.locked(Host.player(), Items.OAK_SLAB));
        // Three entries do not exist and one is a real item, so exactly three warnings are
        // expected.
        Host.branch("odd", "{\"unlocks\":[\"minecraft:nope\",\"#minecraft:none\",\"@nomod\",\"minecraft:stone\"]}");
        PrintStream err = System.err;
        var log = new ByteArrayOutputStream();
        // Warnings go to System.err; it is redirected into the buffer for the reload and restored
        // in finally even if the reload throws.
        System.setErr(new PrintStream(log, true));
        try {
            Host.reload();
        } finally {
            System.setErr(err);
        }
        // Splitting on the phrase yields one more piece than there are occurrences.
        assertEquals(3, log.toString().split("unknown item, tag or mod").length - 1, log.toString());
    }

    @Test
    void syncAndRespawnKeepSkillsAndIncome() {
        ServerPlayer player = Host.player();
        SkillManager.of(player).unlock("woodwork");
        Host.reload();
        // The reload brings the unlocked set to the client, so the mirror matches the server.
        assertEquals(Set.of("woodwork"), ClientSkills.unlocked());
        SkillManager.of(player).unlock("mining");
        var tally = new IncomeXp.Tally(0, 500, 7, 0);
        player.setData(ModAttachments.INCOME.get(), tally);
        // Respawn builds a new ServerPlayer, so both attachments must be copied across to survive.
        ServerPlayer fresh = Host.SERVER.getPlayerList().respawn(player);
        assertEquals(Set.of("woodwork", "mining"), SkillManager.of(fresh).unlocked());
        assertEquals(tally, fresh.getData(ModAttachments.INCOME.get()));
        assertEquals(Set.of("woodwork", "mining"), ClientSkills.unlocked());
    }

    @Test
    void rejoinKeepsSavedSkillsAndIncome() {
        ServerPlayer player = Host.player();
        PlayerList list = Host.SERVER.getPlayerList();
        var cookie = CommonListenerCookie.createInitial(player.getGameProfile(), false);
        SkillManager.of(player).unlock("mining");
        var tally = new IncomeXp.Tally(0, 500, 7, 0);
        player.setData(ModAttachments.INCOME.get(), tally);
        list.remove(player);
        // A new player object with the same profile has to read the skills and income saved when
        // the old one was removed.
        var back = new ServerPlayer(Host.SERVER, Host.SERVER.overworld(), player.getGameProfile(),
                ClientInformation.createDefault());
        list.placeNewPlayer(new Connection(PacketFlow.SERVERBOUND), back, cookie);
        Set<String> skills = SkillManager.of(back).unlocked();
        var income = back.getData(ModAttachments.INCOME.get());
        // Back to the client's own connection before asserting.
        list.remove(back);
        // The original player is put back on its own connection, so Host.player and later tests
        // reach the joined client.
        list.placeNewPlayer(player.connection.getConnection(), player, cookie);
        assertEquals(Set.of("mining"), skills);
        assertEquals(tally, income);
    }

    @Test
    void skillsCommandOpensTreeAndListsBranches() {
        Host.run("/skills");
        assertInstanceOf(SkillScreen.class, Host.CLIENT.screen);
        List<String> lines = new ArrayList<>();
        // A source with no entity at permission 4 shows that /skills needs a player even for an
        // operator.
        Host.SERVER.getCommands().performPrefixedCommand(new CommandSourceStack(
                message -> lines.add(message.getString()), Host.SERVER, null, 4, false), "skills");
        assertTrue(lines.get(0).contains("player is required"), lines.toString());
        Host.run("/skills grant Tester mining");
        CHAT.clear();
        Host.run("/skills list");
        assertEquals(List.of("Your skills:", "Mining: 1 / 3", "Woodwork: 0 / 3"), CHAT);
        // The second line from the end is Mining with one of three learned; the last is Woodwork
        // with none.
        assertEquals(ChatFormatting.GREEN, colour(2));
        assertEquals(ChatFormatting.GRAY, colour(1));
    }

    @Test
    void grantAndRevokeForOperatorsOnly() {
        ServerPlayer player = Host.player();
        // At permission 0 the grant is refused with a single message line and nothing is unlocked.
        Host.SERVER.getCommands().performPrefixedCommand(player.createCommandSourceStack().withPermission(0),
                "skills grant Tester mining");
        assertEquals(Set.of(), SkillManager.of(player).unlocked());
        assertEquals(1, CHAT.size());
        // The id is quoted because it holds a slash.
        Host.run("/skills grant Tester \"mining/masonry\"");
        assertEquals("Granted Masonry to Tester", Host.lastLine());
        assertEquals(Set.of("mining/masonry"), ClientSkills.unlocked());
        Host.run("/skills grant Tester all");
        assertEquals("Granted all 6 skills to Tester", Host.lastLine());
        Host.run("/skills revoke Tester mining");
        assertEquals("Revoked Mining from Tester", Host.lastLine());
        // An unknown id changes nothing, so five of the six remain.
        Host.run("/skills revoke Tester nosuch");
        assertEquals("Unknown skill", Host.lastLine());
        assertEquals(5, SkillManager.of(player).unlocked().size());
        assertEquals(5, ClientSkills.unlocked().size());
        Host.run("/skills revoke Tester all");
        assertEquals("Revoked all 6 skills from Tester", Host.lastLine());
        assertEquals(Set.of(), ClientSkills.unlocked());
    }

    @Test
    void learningRefusesTakingNothingThenChargesAndHandsOver() {
        ServerPlayer player = Host.player();
        AccountId account = MoneyAPI.accountOf(player);
        // Sends the whole balance to a random account, leaving the player with no money.
        MoneyAPI.transfer(Host.SERVER, account, AccountId.of("test", UUID.randomUUID()), MoneyAPI.balance(player));
        // An unknown node adds no chat line, so only three messages follow from four attempts.
        learn("nosuch");
        learn("mining/masonry");
        learn("mining");
        player.giveExperiencePoints(50);
        learn("mining");
        // 20 points make 2 whole levels: level 1 needs 7, level 2 needs 16, level 3 needs 27,
        // which is more than 20.
        assertEquals(List.of("Learn Mining first", "Not enough experience: 20 points (about 2 levels) needed",
                "Not enough money: $100.00 needed"), CHAT);
        for (int i = 1; i <= 3; i++) assertEquals(ChatFormatting.RED, colour(i));
        // Every refusal leaves the 50 points, the empty balance and the unlocked set as they were.
        assertEquals(50, Experience.points(player));
        assertEquals(0, MoneyAPI.balance(player));
        assertEquals(Set.of(), SkillManager.of(player).unlocked());

        MoneyAPI.refund(Host.SERVER, account, MoneyAPI.dollars(400));
        learn("mining");
        assertEquals("Learned Mining", Host.lastLine());
        // Mining cost 20 of the 50 points and $100 of the $400.
        assertEquals(30, Experience.points(player));
        assertEquals(MoneyAPI.dollars(300), MoneyAPI.balance(player));
        learn("mining/masonry");
        // $250 taken, $5 from the reward command; the unknown "nosuchmod" one is skipped.
        assertEquals(MoneyAPI.dollars(55), MoneyAPI.balance(player));
        // Masonry took the remaining 30 points.
        assertEquals(0, Experience.points(player));
        assertEquals(1, player.getInventory().countItem(Items.STONE_BRICKS));
        assertTrue(CHAT.containsAll(List.of("Learned Masonry", "Received Stone Bricks")), CHAT.toString());
        assertEquals(Set.of("mining", "mining/masonry"), ClientSkills.unlocked());
        learn("mining");
        assertEquals("You already know Mining", Host.lastLine());

        // Creative skips the costs; a full inventory drops the bundled item.
        SkillManager.of(player).revoke("mining/masonry");
        // Fills the 36 main inventory slots with full stacks so the bundled item has nowhere to
        // go.
        for (int i = 0; i < 36; i++) player.getInventory().setItem(i, new ItemStack(Items.STONE, 64));
        player.setGameMode(GameType.CREATIVE);
        int dropped = player.level().dropped.size();
        learn("mining/masonry");
        assertEquals("Received Stone Bricks", Host.lastLine());
        // No charge in creative: the $55 plus the $5 reward command gives $60.
        assertEquals(MoneyAPI.dollars(60), MoneyAPI.balance(player));
        // The first new drop after the recorded count is the bundled stone bricks.
        assertEquals(Items.STONE_BRICKS, player.level().dropped.get(dropped).getItem());
    }

    /**
     * Sends the payload as the client's learn click would; the assertions right after each call
     * rely on it being handled before this returns.
     */
    private static void learn(String node) {
        PacketDistributor.sendToServer(new Payloads.Unlock(node));
    }

    /** The colour of the line shown {@code back} lines from the end. */
    private static ChatFormatting colour(int back) {
        var shown = Host.CLIENT.chatComponents;
        return shown.get(shown.size() - back).getStyle().color();
    }

    /**
     * The node ids of a branch in its stored order, the branch id itself included.
     */
    private static List<String> ids(String branch) {
        return SkillTree.branch(branch).orElseThrow().nodes().stream().map(SkillNode::id).toList();
    }
}
