package com.obnerel.tycoonskills.registry;

import com.obnerel.tycoonskills.TycoonSkills;
import com.obnerel.tycoonskills.skill.IncomeXp;
import com.obnerel.tycoonskills.skill.PlayerSkills;

import java.util.function.Supplier;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Attachments are how NeoForge attaches your data to an existing object — here,
 * a player. Both are serialized, so they save automatically.
 *
 * copyOnDeath() is what keeps them across death/respawn.
 */
public final class ModAttachments {

    /**
     * register(bus) has to run on the mod bus before any of these suppliers is read.
     */
    private static final DeferredRegister<AttachmentType<?>> ATTACHMENTS =
            DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, TycoonSkills.MODID);

    /**
     * The factory must build a new PlayerSkills for each player because the set is mutated in
     * place. The income tally can share NONE, since a Tally is only ever replaced.
     */
    public static final Supplier<AttachmentType<PlayerSkills>> SKILLS =
            ATTACHMENTS.register("skills", () -> AttachmentType.builder(() -> new PlayerSkills())
                    .serialize(PlayerSkills.CODEC)
                    .copyOnDeath()
                    .build());

    /** The day's income tally for {@link IncomeXp}; copies on death. */
    public static final Supplier<AttachmentType<IncomeXp.Tally>> INCOME =
            ATTACHMENTS.register("income", () -> AttachmentType.builder(() -> IncomeXp.Tally.NONE)
                    .serialize(IncomeXp.Tally.CODEC)
                    .copyOnDeath()
                    .build());

    private ModAttachments() {}

    public static void register(IEventBus bus) {
        // Call once from the mod constructor, passing the mod event bus.
        ATTACHMENTS.register(bus);
    }
}
