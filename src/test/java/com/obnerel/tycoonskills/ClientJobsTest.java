/*
 * Drives the mod's client side through the shared Host: key K opening the skill screen, the gamma
 * option held back until a node is learned, red lock lines added to item tooltips in the client's
 * language, and clicking, panning and hover-rendering the tree screen. Every test starts from
 * Host.reset, so it begins with no skills, no XP, no screen, gamma 0.5 and the example pack's
 * branches, and asserts on the chat lines and pixels the single shared client records.
 */
package com.obnerel.tycoonskills;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.platform.InputConstants;
import com.obnerel.money.api.MoneyAPI;
import com.obnerel.tycoonskills.client.ClientHooks;
import com.obnerel.tycoonskills.client.SkillScreen;
import com.obnerel.tycoonskills.skill.SkillTree;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ClientJobsTest {
    /**
     * Every test in the run shares this one client, so screen, chat and options carry over unless
     * Host.reset clears them.
     */
    static final Minecraft MC = Host.CLIENT;

    @BeforeEach
    void reset() {
        // Without this, one test's unlocks, XP, opened screen or added branch files would change
        // what the next one sees.
        Host.reset();
    }

    @Test
    void keyKOpensTheTreeOnlyWithoutAScreen() {
        assertTrue(MC.options.keyMappings.contains(ClientHooks.OPEN));
        press();
        assertInstanceOf(SkillScreen.class, MC.screen);
        Screen other = new Screen(Component.empty()) {};
        MC.setScreen(other);
        press();
        assertSame(other, MC.screen);
        // Closing the other screen and ticking must not open the tree, which shows the earlier
        // press was used up while the other screen was open rather than kept for later.
        MC.setScreen(null);
        MC.tick();
        assertNull(MC.screen, "the press over the other screen is used up");
    }

    @Test
    void gammaAboveOneNeedsFullbright() {
        // Values up to 1.0 pass without a node and post no message.
        gamma(1.0);
        assertTrue(MC.chat.isEmpty());
        // Above 1.0 the value is pulled back to 1.0 on the tick inside gamma, and the action bar
        // names the node to learn.
        gamma(1.5);
        assertEquals(1.0, MC.options.gamma().get());
        assertEquals("[action bar] Fullbright is locked: learn Night Vision first", Host.lastLine());
        Host.run("/skills grant Tester woodwork/night");
        gamma(1.5);
        assertEquals(1.5, MC.options.gamma().get());
    }

    @Test
    void tooltipsNameTheLockingNode() {
        // The pickaxe now has two locks: using it needs Mining from the example pack, buying it
        // needs the new Shop branch.
        Host.branch("shop", "{\"name\": \"Shop\", \"buys\": [\"minecraft:iron_pickaxe\", \"minecraft:iron_ingot\"]}");
        Host.reload();
        // With both locks open the use lock is named; the buy lock only shows once Mining is held.
        assertEquals("Locked: learn Mining to use", red(Items.IRON_PICKAXE));
        assertEquals("Locked: learn Shop to buy", red(Items.IRON_INGOT));
        Host.run("/skills grant Tester mining");
        assertEquals("Locked: learn Shop to buy", red(Items.IRON_PICKAXE));
        Host.run("/skills grant Tester all");
        // Size 1 means only the name line is left, with no lock line under it.
        assertEquals(1, MC.tooltip(new ItemStack(Items.IRON_PICKAXE)).size());
        assertEquals(1, MC.tooltip(new ItemStack(Items.IRON_INGOT)).size());
        // With no player there is nothing to check the locks against, so no line is added.
        List<Component> lines = new ArrayList<>(); // a tooltip built without a player
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(new ItemStack(Items.IRON_PICKAXE), null, lines));
        assertTrue(lines.isEmpty());
    }

    @Test
    void textsFollowTheClientLanguage() {
        MC.getLanguageManager().setSelected("de_de");
        try {
            // The branch name comes from the pack's de_de entry while the rest of the line stays
            // as asserted; the finally block puts en_us back so later tests read English names.
            assertEquals("Locked: learn Holzarbeit to use", red(Items.OAK_PLANKS));
        } finally {
            MC.getLanguageManager().setSelected("en_us");
        }
    }

    // GUI 427x240, zoom 0.70 on the overview and 0.60 in an area: industry's area sits above the
    // centre at (213, 60); inside it the root mining at (213, 74), its child masonry at (213, 34).
    @Test
    void treeScreenOpensAreasLearnsAndGoesBack() {
        MoneyAPI.refund(Host.SERVER, MoneyAPI.accountOf(Host.player()), MoneyAPI.dollars(100)); // Mining's price
        MC.setScreen(new SkillScreen());
        MC.click(0, 100, 1); // to the overview, should an area be remembered
        // On the overview this point holds no node, so the click must send nothing.
        MC.click(213, 74, 0);
        assertTrue(MC.chat.isEmpty(), "no node on the overview");
        MC.screen.mouseClicked(300, 100, 0);
        MC.screen.mouseDragged(300, 140, 0, 0, 40); // pans the area down to (213, 100)
        MC.screen.mouseReleased(300, 140, 0);
        // After the 40 pixel pan the area's centre sits at (213, 100), so this point falls inside
        // it and opens industry.
        MC.click(213, 95, 0);
        // Inside the area the header's unpanned positions hold again.
        MC.click(213, 34, 0);
        assertTrue(MC.chat.isEmpty(), "masonry hidden until mining is held");
        MC.click(213, 74, 0);
        assertTrue(Host.lastLine().startsWith("Not enough experience"));
        // 20 points is Mining's XP price, the same figure the server reports when short.
        Host.player().giveExperiencePoints(20);
        MC.click(213, 74, 0);
        assertEquals("Learned Mining", Host.lastLine());
        // masonry's tooltip: XP cost red while short, green once the player has it
        assertTrue(has(MC.render(213, 34), 0xFFFF5555));
        assertFalse(has(MC.render(213, 34), 0xFF55FF55));
        // Learning Mining spent all 20 points; masonry costs 30, so these 30 make exactly enough
        // and the cost turns green.
        Host.player().giveExperiencePoints(30);
        assertTrue(has(MC.render(213, 34), 0xFF55FF55));
        MC.setScreen(new SkillScreen()); // industry remembered
        // XP is now enough, but the $100 went on Mining, leaving nothing toward masonry's $250.
        MC.click(213, 34, 0);
        assertTrue(Host.lastLine().startsWith("Not enough money"));
        MC.click(0, 100, 1);
        MC.chat.clear();
        MC.click(213, 34, 0);
        MC.click(213, 74, 0);
        assertTrue(MC.chat.isEmpty(), "back on the overview");
        // Host.reset reloads the pack, so this empty tree does not reach other tests.
        SkillTree.set(List.of());
        MC.setScreen(new SkillScreen());
        assertTrue(has(MC.render(213, 120), 0xFFAAAAAA), "empty-tree message");
        MC.click(213, 120, 0);
        assertTrue(MC.chat.isEmpty());
    }

    /**
     * The tick is what lets the mapping's press be seen and used.
     */
    static void press() {
        MC.pressKey(InputConstants.KEY_K);
        MC.tick();
    }

    /**
     * The lock is applied on the tick, so the value read afterwards is what the client kept.
     */
    static void gamma(double value) {
        MC.options.gamma().set(value);
        MC.tick();
    }

    /**
     * Fails unless the tooltip is exactly the name plus one red line, and returns that line's
     * text.
     */
    static String red(Item item) {
        List<Component> lines = MC.tooltip(new ItemStack(item));
        assertEquals(2, lines.size(), "one lock line under the name");
        assertEquals(ChatFormatting.RED, lines.get(1).getStyle().color());
        return lines.get(1).getString();
    }

    /**
     * A single getRGB call fills one int per pixel, row by row, and only an exact ARGB match
     * counts, so blended edge pixels do not.
     */
    static boolean has(BufferedImage img, int argb) {
        int w = img.getWidth();
        return IntStream.of(img.getRGB(0, 0, w, img.getHeight(), null, 0, w)).anyMatch(p -> p == argb);
    }
}
