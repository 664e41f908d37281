package com.obnerel.tycoonskills.skill;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/**
 * One skill or perk: what it unlocks and what learning it costs.
 *
 * Names and descriptions are either one plain string or a map of
 * per-language strings.
 */
public record SkillNode(
        String id,
        String branch,
        Optional<String> parent,
        Item icon,
        int xp,
        long price,
        List<String> unlocks,
        List<String> grants,
        List<Item> items,
        List<String> commands,
        Texts name,
        Texts description,
        List<String> buys
) {
    /** Constructor without shop-gates. */
    public SkillNode(String id, String branch, Optional<String> parent, Item icon, int xp, long price,
                     List<String> unlocks, List<String> grants, List<Item> items, List<String> commands,
                     Texts name, Texts description) {
        // Shop gates default to an empty list.
        this(id, branch, parent, icon, xp, price, unlocks, grants, items, commands, name, description, List.of());
    }

    /**
     * Only id is required. Defaults: branch "" (stamped on later), icon paper, xp 0, price 0,
     * empty lists and texts.
     */
    public static final Codec<SkillNode> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.fieldOf("id").forGetter(SkillNode::id),
            // Stamped on after load, so it can be missing in the file.
            Codec.STRING.optionalFieldOf("branch", "").forGetter(SkillNode::branch),
            // Absent means: hangs directly off the branch root.
            Codec.STRING.optionalFieldOf("parent").forGetter(SkillNode::parent),
            BuiltInRegistries.ITEM.byNameCodec().optionalFieldOf("icon", Items.PAPER).forGetter(SkillNode::icon),
            Codec.INT.optionalFieldOf("xp", 0).forGetter(SkillNode::xp),
            Codec.LONG.optionalFieldOf("price", 0L).forGetter(SkillNode::price),
            Codec.STRING.listOf().optionalFieldOf("unlocks", List.of()).forGetter(SkillNode::unlocks),
            Codec.STRING.listOf().optionalFieldOf("grants", List.of()).forGetter(SkillNode::grants),
            BuiltInRegistries.ITEM.byNameCodec().listOf().optionalFieldOf("items", List.of()).forGetter(SkillNode::items),
            Codec.STRING.listOf().optionalFieldOf("commands", List.of()).forGetter(SkillNode::commands),
            Texts.CODEC.optionalFieldOf("name", Texts.EMPTY).forGetter(SkillNode::name),
            Texts.CODEC.optionalFieldOf("description", Texts.EMPTY).forGetter(SkillNode::description),
            Codec.STRING.listOf().optionalFieldOf("buys", List.of()).forGetter(SkillNode::buys)
    ).apply(i, SkillNode::new));

    /**
     * After loading, only the materialised branch root has no parent.
     */
    public boolean isBranchRoot() {
        return parent.isEmpty();
    }

    /** The player-facing title. A translation key wins, the file's text is
     *  the fallback. */
    public Component title() {
        // The key comes from the id, e.g. "mining/drill" gives "tycoonskills.skill.mining.drill".
        // Without a name, the raw id is the fallback.
        return Component.translatableWithFallback(
                "tycoonskills.skill." + id.replace('/', '.'), name.isEmpty() ? id : name.get());
    }

    /** The player-facing description, same rule as {@link #title}. */
    public Component describe() {
        // With no description, the fallback is an empty string.
        return Component.translatableWithFallback(
                "tycoonskills.skill." + id.replace('/', '.') + ".desc", description.get());
    }
}
