package com.obnerel.tycoonskills.gametest;

import static com.obnerel.tycoonskills.gametest.MockClient.check;

import com.obnerel.money.api.AccountId;
import com.obnerel.money.api.MoneyAPI;
import com.obnerel.money.atm.AtmMenu;
import com.obnerel.tycoonskills.Config;
import com.obnerel.tycoonskills.TycoonSkills;
import com.obnerel.tycoonskills.api.SkillsAPI;
import com.obnerel.tycoonskills.registry.ModAttachments;
import com.obnerel.tycoonskills.skill.Experience;
import com.obnerel.tycoonskills.skill.IncomeXp;
import com.obnerel.tycoonskills.skill.SkillBranch;
import com.obnerel.tycoonskills.skill.SkillManager;
import com.obnerel.tycoonskills.skill.SkillNode;
import com.obnerel.tycoonskills.skill.SkillTree;
import com.obnerel.tycoonskills.skill.Texts;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Tests for income XP.
 *
 * <p>The expected numbers are not written out. They are computed from the
 * curve with the shipped config and compared with what the server produced,
 * alongside the properties that must hold - that splitting a day's income into
 * many sales changes nothing, that the curve flattens as the numbers grow, and
 * that only what a player <i>keeps</i> counts.</p>
 */
@GameTestHolder(TycoonSkills.MODID)
@PrefixGameTestTemplate(false)
public final class IncomeGameTests {

    private IncomeGameTests() {}

    /**
     * Expected values come from the live config, so the tests follow config changes instead of
     * fixed numbers.
     */
    private static int expected(long cents) {
        return IncomeXp.xpFor(cents, Config.INCOME_SCALE.get(),
                Config.INCOME_EXPONENT.get(), Config.INCOME_DAILY_CAP.get());
    }

    private static ServerPlayer survivor(MockClient client) {
        ServerPlayer player = client.player();
        player.setGameMode(GameType.SURVIVAL);
        return player;
    }

    // ── The curve itself ───────────────────────────────────────────────

    @GameTest(template = "empty")
    public static void incomeGivesXp(GameTestHelper helper) {
        MinecraftServer server = helper.getLevel().getServer();
        MockClient client = MockClient.join(helper);
        try {
            ServerPlayer player = survivor(client);
            // A new account may start with money; that starting money must not count as income.
            check(Experience.points(player) == 0, "starting capital gave XP: " + Experience.points(player));

            MoneyAPI.deposit(server, MoneyAPI.accountOf(player), MoneyAPI.dollars(100), "test:sale");
            int first = expected(MoneyAPI.dollars(100));
            check(first > 0, "no XP for $100");
            check(Experience.points(player) == first,
                    "after $100: " + Experience.points(player) + ", want " + first);

            // Another $900 the same day: the XP follows the day's total.
            MoneyAPI.pay(player, MoneyAPI.dollars(900));
            // Same-day income is taken as one total, so the XP is expected($1000), not first plus
            // expected($900).
            int day = expected(MoneyAPI.dollars(1000));
            check(Experience.points(player) == day,
                    "after $1000 in a day: " + Experience.points(player) + ", want " + day);
        } finally {
            client.leave();
        }
        helper.succeed();
    }

    /**
     * Moving money around is not earning it. A transfer, a refund, a
     * /money give and clean cash banked at the ATM put nothing into XP;
     * dirty cash banked at the ATM does.
     */
    @GameTest(template = "empty")
    public static void movingMoneyGivesNoXp(GameTestHelper helper) {
        MinecraftServer server = helper.getLevel().getServer();
        MockClient client = MockClient.join(helper);
        try {
            ServerPlayer player = survivor(client);
            AccountId mine = MoneyAPI.accountOf(player);

            // This account is funded by a refund, which gives no XP, so it can be the source of
            // the transfer.
            AccountId other = AccountId.of("tycoonskills", UUID.randomUUID());
            MoneyAPI.refund(server, other, MoneyAPI.dollars(500));
            check(MoneyAPI.transfer(server, other, mine, MoneyAPI.dollars(500)).success(), "transfer failed");
            check(Experience.points(player) == 0, "a transfer gave XP");

            // A refund is money coming back.
            check(MoneyAPI.refund(server, mine, MoneyAPI.dollars(300)).success(), "refund failed");
            check(Experience.points(player) == 0, "a refund gave XP");

            // The balance is read before and after the command because the account is not empty.
            long given = MoneyAPI.balance(player);
            server.getCommands().performPrefixedCommand(
                    server.createCommandSourceStack().withSuppressedOutput(),
                    "money give " + player.getGameProfile().getName() + " 200");
            check(MoneyAPI.balance(player) - given == MoneyAPI.dollars(200), "/money give did not book");
            check(Experience.points(player) == 0, "/money give gave XP");

            // Banking clean cash is not income.
            long before = MoneyAPI.balance(player);
            // The bills are put into the inventory first; the ATM deposit banks them from there.
            for (ItemStack bill : MoneyAPI.cash(MoneyAPI.dollars(50))) player.getInventory().add(bill);
            new AtmMenu(0, player.getInventory(), ContainerLevelAccess.NULL).deposit(-1);
            check(MoneyAPI.balance(player) - before == MoneyAPI.dollars(50), "ATM did not bank the cash");
            check(Experience.points(player) == 0, "clean cash at the ATM gave XP");

            // Banking dirty cash counts as income.
            for (ItemStack bill : MoneyAPI.dirtyCash(MoneyAPI.dollars(27))) player.getInventory().add(bill);
            new AtmMenu(0, player.getInventory(), ContainerLevelAccess.NULL).deposit(-1);
            // Nothing before this point counted, so the dirty $27 is the day's whole income.
            int dirty = expected(MoneyAPI.dollars(27));
            check(Experience.points(player) == dirty,
                    "dirty cash at the ATM: " + Experience.points(player) + ", want " + dirty);
        } finally {
            client.leave();
        }
        helper.succeed();
    }

    // ── The properties the curve has to hold ───────────────────────────

    /**
     * The shape as arithmetic. With a scale of 10 and a cube-root exponent,
     * $100 gives forty-six XP, $10,000 gives two hundred and fifteen and
     * $1,000,000 gives a thousand.
     *
     * <p>Then the things that are not allowed to break: the cap is a cap,
     * nothing gives nothing, and splitting one day's income into many sales
     * changes nothing.</p>
     */
    @GameTest(template = "empty")
    public static void curveFlattensAndIgnoresSplitting(GameTestHelper helper) {
        // A cap of 0 leaves the curve uncapped here: 10 × cbrt(100) ≈ 46.4 gives 46, 10 ×
        // cbrt(10,000) ≈ 215.4 gives 215, and 10 × cbrt(1,000,000) = 1000.
        int x100  = IncomeXp.xpFor(MoneyAPI.dollars(100),       10.0, 1.0 / 3.0, 0);
        int x10k  = IncomeXp.xpFor(MoneyAPI.dollars(10_000),    10.0, 1.0 / 3.0, 0);
        int x1m   = IncomeXp.xpFor(MoneyAPI.dollars(1_000_000), 10.0, 1.0 / 3.0, 0);
        check(x100 == 46 && x10k == 215 && x1m == 1000,
                "cube root: " + x100 + " / " + x10k + " / " + x1m);
        // Each step is 100 times the money but less than 10 times the XP. For a cube root it is
        // about 4.6 times.
        check(x10k < 10 * x100 && x1m < 10 * x10k, "the curve does not flatten");

        // 10 × cbrt(10^12) = 100,000, which is well above the cap of 4000.
        check(IncomeXp.xpFor(MoneyAPI.dollars(1_000_000_000_000L), 10.0, 1.0 / 3.0, 4000) == 4000, "cap ignored");
        check(IncomeXp.xpFor(0L, 10.0, 1.0 / 3.0, 0) == 0, "XP for nothing");

        // The same day for two players: one earns $100 at once, the other a
        // dollar a hundred times. Same income, so the same XP.
        MockClient a = MockClient.join(helper);
        MockClient b = MockClient.join(helper);
        try {
            ServerPlayer one = survivor(a);
            ServerPlayer many = survivor(b);
            // The day number here is arbitrary; all that matters is that both players use the same
            // one.
            long day = 1_000;
            IncomeXp.earn(one, day, MoneyAPI.dollars(100));
            for (int i = 0; i < 100; i++) IncomeXp.earn(many, day, MoneyAPI.dollars(1));

            check(Experience.points(one) == Experience.points(many),
                    "split income differs: " + Experience.points(one) + " vs " + Experience.points(many));

            // A new day starts the curve again.
            int later = IncomeXp.earn(one, day + 1, MoneyAPI.dollars(100));
            check(later == expected(MoneyAPI.dollars(100)), "a new day did not start the curve again: " + later);
        } finally {
            a.leave();
            b.leave();
        }
        helper.succeed();
    }

    // ── What counts as earned ──────────────────────────────────────────

    /**
     * Profit counts, not turnover.
     *
     * <p>Buying for $500 and selling back for $450 gives nothing. A $2000 loan
     * counts, less the $50 lost before it; repaying it is an expense, so
     * borrowing again gives nothing, and only profit beyond that counts.</p>
     *
     * <p>Withdrawing at the ATM and paying to learn a skill are not expenses,
     * while cash paid out is.</p>
     */
    @GameTest(template = "empty")
    public static void profitNotTurnover(GameTestHelper helper) {
        MinecraftServer server = helper.getLevel().getServer();
        MockClient client = MockClient.join(helper);
        try {
            ServerPlayer player = survivor(client);
            AccountId mine = MoneyAPI.accountOf(player);
            // The starting funds come from a refund, which gives no XP.
            MoneyAPI.refund(server, mine, MoneyAPI.dollars(1000));

            // A $500 charge followed by a $450 deposit leaves the day at -$50, so nothing is
            // earned.
            check(MoneyAPI.charge(player, MoneyAPI.dollars(500)).success(), "charge failed");
            MoneyAPI.deposit(server, mine, MoneyAPI.dollars(450), "test:sell_back");
            check(Experience.points(player) == 0,
                    "buy and sell back gave XP: " + Experience.points(player));

            // The loan counts as income, less the $50 lost above.
            MoneyAPI.deposit(server, mine, MoneyAPI.dollars(2000), "test:loan");
            int afterLoan = Experience.points(player);
            check(afterLoan == expected(MoneyAPI.dollars(1950)),
                    "loan: " + afterLoan);

            // Repaying is an expense, so borrowing the same amount again gives
            // nothing.
            check(MoneyAPI.withdraw(server, mine, MoneyAPI.dollars(2000), "test:repay").success(), "repay failed");
            MoneyAPI.deposit(server, mine, MoneyAPI.dollars(2000), "test:loan");
            check(Experience.points(player) == afterLoan,
                    "borrowing again after paying back gave XP: " + Experience.points(player) + " vs " + afterLoan);

            // $1950 + $50 = $2000 net.
            MoneyAPI.deposit(server, mine, MoneyAPI.dollars(50), "test:sale");
            check(Experience.points(player) == expected(MoneyAPI.dollars(2000)),
                    "profit after the loan: " + Experience.points(player) + ", want "
                    + expected(MoneyAPI.dollars(2000)));
        } finally {
            client.leave();
        }

        // Withdrawing at the ATM and paying to learn are not expenses.
        MockClient other = MockClient.join(helper);
        try {
            ServerPlayer player = survivor(other);
            AccountId mine = MoneyAPI.accountOf(player);
            MoneyAPI.refund(server, mine, MoneyAPI.dollars(300));

            // If either the $100 withdrawal or the $100 learn charge counted as an expense, the
            // $100 sale below would give less than expected($100).
            new AtmMenu(0, player.getInventory(), ContainerLevelAccess.NULL)
                    .withdraw(MoneyAPI.dollars(100));
            check(MoneyAPI.charge(player, MoneyAPI.dollars(100), IncomeXp.LEARN_SINK).success(),
                    "learn charge failed");
            MoneyAPI.deposit(server, mine, MoneyAPI.dollars(100), "test:sale");

            check(Experience.points(player) == expected(MoneyAPI.dollars(100)),
                    "ATM or learning counted as expense: " + Experience.points(player));

            // Cash paid out is an expense, so earning it back gives nothing.
            int before = Experience.points(player);
            // The $60 cash payout takes the net down by 60, so the $60 sale only brings it back.
            check(MoneyAPI.payCash(player, MoneyAPI.dollars(60)), "payCash failed");
            MoneyAPI.deposit(server, mine, MoneyAPI.dollars(60), "test:sale");
            check(Experience.points(player) == before,
                    "cash spent did not count: " + Experience.points(player));
        } finally {
            other.leave();
        }
        helper.succeed();
    }

    /**
     * A day number going backwards stays on the current day and does not move
     * the tally's day either.
     */
    @GameTest(template = "empty")
    public static void clockBackKeepsTheDay(GameTestHelper helper) {
        MockClient client = MockClient.join(helper);
        try {
            ServerPlayer player = survivor(client);
            // Day 500 becomes the tally's day; day 3 is earlier, so it is booked against day 500.
            int first = IncomeXp.earn(player, 500, MoneyAPI.dollars(1000));
            int back = IncomeXp.earn(player, 3, MoneyAPI.dollars(1000));

            check(first == expected(MoneyAPI.dollars(1000)), "first: " + first);
            // Earning on an earlier day adds to the current day's total.
            check(back == expected(MoneyAPI.dollars(2000)) - first,
                    "clock back opened a new day: " + back);

            check(player.getData(ModAttachments.INCOME.get()).day() == 500, "tally day ran backwards");

            // The next day starts from nothing.
            check(IncomeXp.earn(player, 501, MoneyAPI.dollars(1000)) == first, "the next day did not start again");
        } finally {
            client.leave();
        }
        helper.succeed();
    }

    // ── Learning without XP ────────────────────────────────────────────

    /**
     * An entry with a price can be learned by a player with no XP, as long as
     * the player can pay for it.
     */
    @GameTest(template = "empty")
    public static void entryWithoutXpIsLearnable(GameTestHelper helper) {
        MinecraftServer server = helper.getLevel().getServer();
        // SkillTree.set replaces the whole server tree, so the tree is saved here and put back in
        // finally.
        List<SkillBranch> before = SkillTree.all();

        MockClient client = MockClient.join(helper);
        try {
            // The player below is funded with exactly $40, matching the 40L given to both the
            // entry and its branch.
            SkillNode chests = new SkillNode(
                    "chests", "chests", Optional.empty(),
                    Items.CHEST, 0, 40L,
                    List.of("minecraft:chest"),
                    List.of(), List.of(), List.of(),
                    Texts.EMPTY, Texts.EMPTY);

            SkillTree.set(List.of(new SkillBranch(
                    "chests", Items.CHEST, 0, 0, 40L,
                    chests.unlocks(), List.of(), List.of(chests),
                    Texts.EMPTY, Texts.EMPTY,
                    List.of())));

            ServerPlayer player = survivor(client);
            // The player gets just enough money to pay and no XP, since a refund gives none.
            MoneyAPI.refund(server, MoneyAPI.accountOf(player), MoneyAPI.dollars(40));
            check(Experience.points(player) == 0, "test player has XP");

            // No XP, yet the entry is bought.
            check(SkillManager.unlock(player, "chests").isEmpty(),
                    "an entry without XP was refused");
            check(!SkillsAPI.locked(player, Items.CHEST),
                    "chest still locked");
        } finally {
            SkillTree.set(before);
            client.leave();
        }
        helper.succeed();
    }
}
