// Stand-in for the Money mod's mod class: a small working replacement written from its callers.
package com.obnerel.money;

import net.neoforged.fml.common.Mod;

@Mod("money")
public class MoneyMod {
    public MoneyMod() {
        Bank.bootstrap();
    }
}
