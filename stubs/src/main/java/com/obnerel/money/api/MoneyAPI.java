// Stand-in for the Money mod's MoneyAPI: a small working replacement written from its callers.
package com.obnerel.money.api;

import com.obnerel.money.Bank;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/** Accounts in cents. Refunds, transfers, /money give, clean cash and ATM withdrawals fire no event. */
public final class MoneyAPI {
    @FunctionalInterface
    public interface IncomeListener {
        void onIncome(MinecraftServer server, AccountId account, long cents, String source);
    }

    @FunctionalInterface
    public interface ExpenseListener {
        void onExpense(MinecraftServer server, AccountId account, long cents, String sink);
    }

    /** Whether a booking happened, and the balance after it. */
    public record Result(boolean success, long balance) {}

    private static final List<IncomeListener> INCOME = new CopyOnWriteArrayList<>();
    private static final List<ExpenseListener> EXPENSE = new CopyOnWriteArrayList<>();

    private MoneyAPI() {}

    public static void addIncomeListener(IncomeListener listener) {
        INCOME.add(listener);
    }

    public static void addExpenseListener(ExpenseListener listener) {
        EXPENSE.add(listener);
    }

    public static long dollars(long dollars) {
        return Math.multiplyExact(dollars, 100L);
    }

    /** "$1,234.56", "-$5.00". */
    public static String format(long cents) {
        return (cents < 0 ? "-$" : "$")
                + String.format(Locale.US, "%,d.%02d", Math.abs(cents / 100), Math.abs(cents % 100));
    }

    public static AccountId accountOf(Player player) {
        return AccountId.of("player", player.getGameProfile().getId());
    }

    public static long balance(Player player) {
        return Bank.balance(accountOf(player));
    }

    /** The balance of the local client's player, 0 without one. */
    public static long clientBalance() {
        ServerPlayer player = NetworkRegistry.localClient.get();
        return player == null ? 0 : balance(player);
    }

    public static Result deposit(MinecraftServer server, AccountId account, long cents, String source) {
        Result result = book(account, cents, false);
        if (result.success() && cents > 0) INCOME.forEach(l -> l.onIncome(server, account, cents, source));
        return result;
    }

    /** Income, e.g. a sale. */
    public static Result pay(ServerPlayer player, long cents) {
        return deposit(player.getServer(), accountOf(player), cents, "money:pay");
    }

    public static Result refund(MinecraftServer server, AccountId account, long cents) {
        return book(account, cents, false);
    }

    public static Result withdraw(MinecraftServer server, AccountId account, long cents, String sink) {
        Result result = book(account, cents, true);
        if (result.success() && cents > 0) EXPENSE.forEach(l -> l.onExpense(server, account, cents, sink));
        return result;
    }

    public static Result charge(ServerPlayer player, long cents, String sink) {
        return withdraw(player.getServer(), accountOf(player), cents, sink);
    }

    public static Result charge(ServerPlayer player, long cents) {
        return charge(player, cents, "money:charge");
    }

    public static Result transfer(MinecraftServer server, AccountId from, AccountId to, long cents) {
        return new Result(Bank.move(from, to, cents), Bank.balance(from));
    }

    /** Pays with clean bills from the inventory, change going back into it: an expense. */
    public static boolean payCash(ServerPlayer player, long cents) {
        long held = Bank.cashIn(player.getInventory(), -1, false, false);
        if (cents < 0 || held < cents) return false;
        Bank.cashIn(player.getInventory(), -1, false, true);
        Bank.give(player, Bank.stacks(held - cents, false));
        if (cents > 0) EXPENSE.forEach(l -> l.onExpense(player.getServer(), accountOf(player), cents, "money:cash"));
        return true;
    }

    public static List<ItemStack> cash(long cents) {
        return Bank.stacks(cents, false);
    }

    public static List<ItemStack> dirtyCash(long cents) {
        return Bank.stacks(cents, true);
    }

    /** A credit or debit of a non-negative amount. */
    private static Result book(AccountId account, long cents, boolean debit) {
        boolean ok = cents >= 0 && Bank.adjust(account, debit ? -cents : cents);
        return new Result(ok, Bank.balance(account));
    }
}
