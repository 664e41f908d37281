package com.obnerel.tycoonskills.skill;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.obnerel.money.api.AccountId;
import com.obnerel.money.api.MoneyAPI;
import com.obnerel.tycoonskills.Config;
import com.obnerel.tycoonskills.registry.ModAttachments;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.util.FakePlayer;

/**
 * Turns the money a player earns into vanilla XP.
 *
 * <p>Each player keeps a daily tally of income and spending; the XP granted
 * follows the day's net income, capped per day. Money spent learning skills
 * is not counted as spending.
 */
public final class IncomeXp {

    /**
     * A Minecraft day is 24000 ticks.
     */
    private static final long DAY = 24000L;

    /** The sink that paying for a skill is debited to; such debits do not count as spending. */
    public static final String LEARN_SINK = "tycoonskills:learn";

    private IncomeXp() {}

    /**
     * day is -1 until the first entry. xp is the XP already granted that day. cents and spent stop
     * at Long.MAX_VALUE instead of wrapping.
     */
    public record Tally(long day, long cents, int xp, long spent) {
        public static final Codec<Tally> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.LONG.optionalFieldOf("day", -1L).forGetter(Tally::day),
                Codec.LONG.optionalFieldOf("cents", 0L).forGetter(Tally::cents),
                Codec.INT.optionalFieldOf("xp", 0).forGetter(Tally::xp),
                Codec.LONG.optionalFieldOf("spent", 0L).forGetter(Tally::spent)
        ).apply(i, Tally::new));
        /**
         * day -1 is below every real day, so the first entry always starts a fresh tally.
         */
        public static final Tally NONE = new Tally(-1, 0, 0, 0);

        /** The day's net income — earnings less spending, never below zero. */
        public long net() {
            return Math.max(0, cents - spent);
        }
    }

    public static void onIncome(MinecraftServer server, AccountId account, long cents, String source) {
        // Zero and negative amounts are ignored.
        if (!Config.INCOME_ENABLED.get() || cents <= 0) return;
        long day = today(server);
        // Every online player on the account gets the full amount. Offline players and fake
        // players get nothing.
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player instanceof FakePlayer) continue;
            if (MoneyAPI.accountOf(player).equals(account)) earn(player, day, cents);
        }
    }

    public static void onExpense(MinecraftServer server, AccountId account, long cents, String sink) {
        // Paying for a skill never lowers the net income.
        if (!Config.INCOME_ENABLED.get() || cents <= 0 || LEARN_SINK.equals(sink)) return;
        long day = today(server);
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player instanceof FakePlayer) continue;
            if (MoneyAPI.accountOf(player).equals(account)) spend(player, day, cents);
        }
    }

    public static long today(MinecraftServer server) {
        // Counted from overworld day time, so setting the time moves the day index too.
        return server.overworld().getDayTime() / DAY;
    }

    /** Records income and grants the XP it newly earns. */
    public static int earn(ServerPlayer player, long day, long cents) {
        Tally t = tally(player, day);
        t = new Tally(t.day(), add(t.cents(), cents), t.xp(), t.spent());

        int target = xpFor(t.net(), Config.INCOME_SCALE.get(), Config.INCOME_EXPONENT.get(),
                Config.INCOME_DAILY_CAP.get());
        // xp only ever rises, so later spending never takes XP back and new income only pays above
        // the day's best. With scale 1, exponent 1 and no cap: earn 500 cents for 5 XP, spend 300,
        // earn 100. Net is now 300 for a target of 3, so nothing is added.
        int add = Math.max(0, target - t.xp());

        player.setData(ModAttachments.INCOME.get(), new Tally(t.day(), t.cents(), Math.max(t.xp(), target), t.spent()));
        if (add > 0) player.giveExperiencePoints(add);
        return add;
    }

    /** Records what the player spent, to be netted against the day's income. */
    public static void spend(ServerPlayer player, long day, long cents) {
        Tally t = tally(player, day);
        player.setData(ModAttachments.INCOME.get(),
                new Tally(t.day(), t.cents(), t.xp(), add(t.spent(), cents)));
    }

    /** The player's tally for {@code day}, reset when yesterday's is still attached. */
    private static Tally tally(ServerPlayer player, long day) {
        Tally t = player.getData(ModAttachments.INCOME.get());
        // A day earlier than the stored one keeps the stored tally instead of resetting it.
        return day > t.day() ? new Tally(day, 0, 0, 0) : t;
    }

    private static long add(long a, long b) {
        // Saturating add. It relies on b not being negative, which the callers ensure.
        return a > Long.MAX_VALUE - b ? Long.MAX_VALUE : a + b;
    }

    /** XP for {@code cents} of net daily income, capped at {@code cap} when it is positive. */
    public static int xpFor(long cents, double scale, double exponent, int cap) {
        if (cents <= 0 || scale <= 0) return 0;
        // Cents become whole units first. With scale 2, exponent 0.5 and 40000 cents: 2 × 400^0.5
        // = 40 XP, and a cap of 30 returns 30.
        double xp = scale * Math.pow(cents / 100.0, exponent);
        // Clamped before rounding, so the later int cast cannot overflow.
        long whole = Math.round(Math.min(xp, Integer.MAX_VALUE));
        // A cap of zero or less means no cap.
        return cap > 0 ? (int) Math.min(whole, cap) : (int) whole;
    }
}
