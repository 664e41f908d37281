// Stand-in for the Money mod's bank (balances, cash items): a small working replacement written from its callers.
package com.obnerel.money;

import com.obnerel.money.api.AccountId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Balances in cents, kept in memory; cash is $100, $10 and $1 bills and a cent coin, clean or dirty. */
public final class Bank {
    /** A new player account's starting capital (no event). */
    private static final long STARTING_CENTS = 100_00;

    private static final long[] VALUES = {100_00, 10_00, 1_00, 1};
    private static final String[] NAMES = {"bill_100", "bill_10", "bill_1", "cent"};
    private static final Item[] CLEAN = register("");
    private static final Item[] DIRTY = register("dirty_");
    private static final Map<AccountId, Long> BALANCES = new HashMap<>();

    private Bank() {}

    /** Registers the cash items (done by loading this class). */
    public static void bootstrap() {}

    private static Item[] register(String prefix) {
        Item[] items = new Item[NAMES.length];
        for (int i = 0; i < items.length; i++) {
            items[i] = BuiltInRegistries.ITEM.register(
                    ResourceLocation.fromNamespaceAndPath("money", prefix + NAMES[i]), new Item());
        }
        return items;
    }

    public static synchronized long balance(AccountId account) {
        return BALANCES.computeIfAbsent(account, a -> "player".equals(a.namespace()) ? STARTING_CENTS : 0L);
    }

    /** Adds delta; false, changing nothing, when a debit exceeds the balance or the sum overflows. */
    public static synchronized boolean adjust(AccountId account, long delta) {
        long now = balance(account);
        if (delta < 0 && now + delta < 0) return false;
        try {
            BALANCES.put(account, Math.addExact(now, delta));
            return true;
        } catch (ArithmeticException e) {
            return false;
        }
    }

    public static synchronized boolean move(AccountId from, AccountId to, long cents) {
        if (cents < 0 || !adjust(from, -cents)) return false;
        if (adjust(to, cents)) return true;
        adjust(from, cents);
        return false;
    }

    /** Bills for the amount, largest first, in stacks of at most the item's stack size. */
    public static List<ItemStack> stacks(long cents, boolean dirty) {
        List<ItemStack> out = new ArrayList<>();
        Item[] kind = dirty ? DIRTY : CLEAN;
        for (int i = 0; i < VALUES.length && cents > 0; i++) {
            long count = cents / VALUES[i];
            cents -= count * VALUES[i];
            for (int max = kind[i].getMaxStackSize(); count > 0; count -= max) {
                out.add(new ItemStack(kind[i], (int) Math.min(count, max)));
            }
        }
        return out;
    }

    /** The worth of the clean or dirty bills in one slot (every slot for -1), taking them out when asked. */
    public static long cashIn(Inventory inventory, int slot, boolean dirty, boolean take) {
        Item[] kind = dirty ? DIRTY : CLEAN;
        long sum = 0;
        for (int s = 0; s < inventory.getContainerSize(); s++) {
            if (slot != -1 && s != slot) continue;
            ItemStack stack = inventory.getItem(s);
            for (int i = 0; i < kind.length; i++) {
                if (!stack.is(kind[i])) continue;
                sum += VALUES[i] * stack.getCount();
                if (take) inventory.setItem(s, ItemStack.EMPTY);
                break;
            }
        }
        return sum;
    }

    /** Into the inventory; what does not fit is dropped. */
    public static void give(Player player, List<ItemStack> stacks) {
        for (ItemStack stack : stacks) {
            if (!player.getInventory().add(stack)) player.drop(stack, false);
        }
    }
}
