package com.obnerel.tycoonskills;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;

/**
 * Client-side entry point.
 */
@Mod(value = TycoonSkills.MODID, dist = Dist.CLIENT)
public class TycoonSkillsClient {

    /**
     * Constructed only on the client distribution, so it does no setup of its own.
     */
    public TycoonSkillsClient(ModContainer container) {
        // Keybinding and client handlers register through the
        // @EventBusSubscriber on ClientHooks.
    }
}
