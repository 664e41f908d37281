package com.obnerel.tycoonskills;

import com.mojang.logging.LogUtils;
import com.obnerel.money.api.MoneyAPI;
import com.obnerel.tycoonskills.integration.UltimineGate;
import com.obnerel.tycoonskills.network.Payloads;
import com.obnerel.tycoonskills.registry.ModAttachments;
import com.obnerel.tycoonskills.skill.IncomeXp;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

import org.slf4j.Logger;

/**
 * The skill tree mod. Income and expenses reported by the Money API feed the tree's experience.
 */
@Mod(TycoonSkills.MODID)
public class TycoonSkills {
    public static final String MODID = "tycoonskills";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Runs once at mod load, on both sides. The Money listeners added here stay for the whole
     * session.
     */
    public TycoonSkills(IEventBus modEventBus, ModContainer modContainer) {
        ModAttachments.register(modEventBus);
        modEventBus.addListener(Payloads::register);
        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
        // Income and expenses both go to IncomeXp.
        MoneyAPI.addIncomeListener(IncomeXp::onIncome);
        MoneyAPI.addExpenseListener(IncomeXp::onExpense);
        // Ultimine is optional: install the gate only when it is loaded.
        if (ModList.get().isLoaded("ftbultimine")) {
            // The JVM loads UltimineGate only when this line first runs, so without the mod the
            // class is never touched.
            UltimineGate.install();
        }

    }
}
