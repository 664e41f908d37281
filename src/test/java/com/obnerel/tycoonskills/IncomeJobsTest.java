/*
 * Checks how money deposited through MoneyAPI becomes vanilla XP under the config file Host
 * writes: scale 20.0, no exponent so the default 1/3 applies, and dailyCap -3 replaced by 4000. It
 * also checks that fake players earn nothing, that the daily tally starts over on a new day, and
 * that reloading the config with income off stops the conversion.
 */
package com.obnerel.tycoonskills;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.electronwill.nightconfig.toml.TomlParser;
import com.mojang.authlib.GameProfile;
import com.obnerel.money.api.MoneyAPI;
import com.obnerel.tycoonskills.skill.Experience;
import com.obnerel.tycoonskills.skill.IncomeXp;

import java.nio.file.Files;
import java.util.UUID;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.neoforged.neoforge.common.util.FakePlayer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class IncomeJobsTest {
    @BeforeEach
    void reset() {
        Host.reset();
    }

    static void earn(ServerPlayer player, long dollars) {
        // Each deposit goes through the same MoneyAPI call any sale would, which is what the
        // income XP listens to.
        MoneyAPI.deposit(Host.SERVER, MoneyAPI.accountOf(player), MoneyAPI.dollars(dollars), "test:sale");
    }

    @Test
    void configFileShapesTheCurve() {
        var p = Host.player();
        earn(p, 1000);
        // The expected value is computed by xpFor with the file's scale, the default exponent and
        // the fallback cap, so this checks that the config reached the curve rather than the curve
        // itself.
        assertEquals(IncomeXp.xpFor(100_000, 20.0, 1 / 3.0, 4000), Experience.points(p));
        // dailyCap -3 falls back to 4000.
        earn(p, 1_000_000_000_000L);
        // However large the deposit, the day's XP stops at the cap.
        assertEquals(4000, Experience.points(p));
    }

    @Test
    void incomeSkipsFakePlayersRollsWithTheDayAndSwitchesOff() throws Exception {
        var p = Host.player();
        var fake = new FakePlayer(p.serverLevel(), new GameProfile(UUID.randomUUID(), "Fake"));
        var list = Host.SERVER.getPlayerList();
        // The fake player is placed in the player list so the deposit reaches a listed player and
        // is skipped only for being fake.
        list.placeNewPlayer(new Connection(PacketFlow.SERVERBOUND), fake,
                CommonListenerCookie.createInitial(fake.getGameProfile(), false));
        earn(fake, 1000);
        list.remove(fake);
        assertEquals(0, Experience.points(fake));
        earn(p, 1000);
        // Three days on, a new day's tally starts, so the second $1000 is not held back by the
        // first.
        Host.SERVER.overworld().setDayTime(24000 * 3);
        earn(p, 1000);
        assertEquals(400, Experience.points(p));
        // The host reloads the file with income XP off, then as it was.
        var toml = new TomlParser();
        String file = Files.readString(Host.DIR.resolve("config/tycoonskills-common.toml"));
        // Replacing "true" with "false" turns only enabled off; the finally block reloads the
        // original text so later tests keep earning.
        Config.SPEC.load(toml.parse(file.replace("true", "false")));
        try {
            earn(p, 1000);
        } finally {
            Config.SPEC.load(toml.parse(file));
        }
        // Unchanged at 400: the deposit made while income was off added nothing.
        assertEquals(400, Experience.points(p));
    }
}
