package com.obnerel.tycoonskills.skill;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/**
 * A named group of branches, with its own icon, order, name and description.
 */
public record SkillGroup(String id, Item icon, int order, Texts name, Texts description) {

    /** What an ungrouped branch files under. Its order is the largest possible. */
    public static final SkillGroup NONE =
            new SkillGroup("", Items.PAPER, Integer.MAX_VALUE, Texts.EMPTY, Texts.EMPTY);

    /**
     * Unlike a branch, a group must name its id, or it fails to decode.
     */
    public static final Codec<SkillGroup> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.fieldOf("id").forGetter(SkillGroup::id),
            BuiltInRegistries.ITEM.byNameCodec().optionalFieldOf("icon", Items.PAPER).forGetter(SkillGroup::icon),
            Codec.INT.optionalFieldOf("order", 0).forGetter(SkillGroup::order),
            Texts.CODEC.optionalFieldOf("name", Texts.EMPTY).forGetter(SkillGroup::name),
            Texts.CODEC.optionalFieldOf("description", Texts.EMPTY).forGetter(SkillGroup::description)
    ).apply(i, SkillGroup::new));

    public boolean isNone() {
        // Any group with an empty id counts as ungrouped, including one decoded that way.
        return id.isEmpty();
    }

    /**
     * Same shape as a branch's title — translation key, falling back to the name,
     * then the id — except the ungrouped one has no id to key by, so it gets a
     * label of its own.
     */
    public Component title() {
        if (isNone()) return Component.translatable("tycoonskills.group.other");
        return Component.translatableWithFallback("tycoonskills.group." + id, name.isEmpty() ? id : name.get());
    }

    /**
     * The group's description, or null for the ungrouped one and for a group
     * with neither a description nor a translation for its description key.
     */
    public Component describe() {
        if (isNone()) return null;
        String key = "tycoonskills.group." + id + ".description";
        // A translation for the description key is enough, even when no description is configured.
        if (description.isEmpty() && !Language.getInstance().has(key)) return null;
        // The configured description is only the fallback; a translation wins.
        return Component.translatableWithFallback(key, description.get());
    }
}
