/*
 * Each listed name, Class.method, is resolved by reflection to a method in this package that takes
 * a GameTestHelper, run with a fresh helper on the server's overworld, and passes only if the
 * helper then reports success.
 */
package com.obnerel.tycoonskills.gametest;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnerel.tycoonskills.Host;

import java.lang.reflect.Method;

import net.minecraft.gametest.framework.GameTestHelper;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** Runs the first commit's game tests that need neither an applied mixin nor crafting recipes. */
class GameTestRunner {
    @BeforeEach
    void reset() {
        Host.reset();
    }

    @ParameterizedTest
    @ValueSource(strings = {"SkillGameTests.buysFieldIsOptional", "SkillGameTests.groupIsReadAndOptional",
            "IncomeGameTests.incomeGivesXp", "IncomeGameTests.movingMoneyGivesNoXp",
            "IncomeGameTests.curveFlattensAndIgnoresSplitting", "IncomeGameTests.profitNotTurnover",
            "IncomeGameTests.clockBackKeepsTheDay", "IncomeGameTests.entryWithoutXpIsLearnable"})
    void gameTest(String name) throws Exception {
        // split takes a regex, so the dot is escaped; IncomeGameTests.incomeGivesXp gives class
        // IncomeGameTests and method incomeGivesXp.
        String[] parts = name.split("\\.");
        Method test = Class.forName(getClass().getPackageName() + "." + parts[0]).getMethod(parts[1], GameTestHelper.class);
        GameTestHelper helper = new GameTestHelper(Host.SERVER.overworld());
        // The method is invoked with a null receiver, so each listed method must be static.
        test.invoke(null, helper);
        assertTrue(helper.hasSucceeded(), name + " did not succeed");
    }
}
