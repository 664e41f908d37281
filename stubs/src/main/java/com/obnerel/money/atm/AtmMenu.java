// Stand-in for the Money mod's ATM menu: a small working replacement written from its callers.
package com.obnerel.money.atm;

import com.obnerel.money.Bank;
import com.obnerel.money.api.AccountId;
import com.obnerel.money.api.MoneyAPI;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;

/** Banks cash bills from the player's inventory and pays cash out; its slots are the inventory's. */
public class AtmMenu extends AbstractContainerMenu {
    private final Inventory inventory;

    public AtmMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(containerId);
        this.inventory = inventory;
        addInventorySlots(inventory);
    }

    /** Banks the bills in one slot, or all of them for -1: clean cash silently, dirty cash as income. */
    public void deposit(int slot) {
        Player player = inventory.player;
        AccountId account = MoneyAPI.accountOf(player);
        MoneyAPI.refund(player.getServer(), account, Bank.cashIn(inventory, slot, false, true));
        long dirty = Bank.cashIn(inventory, slot, true, true);
        if (dirty > 0) MoneyAPI.deposit(player.getServer(), account, dirty, "money:atm");
    }

    /** Takes the amount from the account (not an expense) as clean bills; false when short. */
    public boolean withdraw(long cents) {
        if (cents <= 0 || !Bank.adjust(MoneyAPI.accountOf(inventory.player), -cents)) return false;
        Bank.give(inventory.player, Bank.stacks(cents, false));
        return true;
    }
}
