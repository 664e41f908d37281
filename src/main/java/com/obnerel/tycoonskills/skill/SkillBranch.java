/*
 * Describes one skill-tree branch as decoded from data. It carries display fields, cost fields,
 * item and line lists, its nodes and an optional group. Every codec field is optional, defaulting
 * to an empty id, a paper icon, zeros, empty lists, empty texts and `SkillGroup.NONE`. The two
 * shorter constructors chain down to the canonical one, filling `buys` and `group` with empty
 * defaults. `root` and `childrenOf` search only this branch's own `nodes` list, matching nodes by
 * their root flag and parent id.
 */
package com.obnerel.tycoonskills.skill;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public record SkillBranch(String id, Item icon, int order, int xp, long price, List<String> unlocks, List<Item> items,
                          List<SkillNode> nodes, Texts name, Texts description, List<String> free, List<String> buys,
                          SkillGroup group) {

    // Without a group, the branch is ungrouped.
    public SkillBranch(String id, Item icon, int order, int xp, long price, List<String> unlocks, List<Item> items,
                       List<SkillNode> nodes, Texts name, Texts description, List<String> free, List<String> buys) {
        // Chains to the canonical constructor with `SkillGroup.NONE` as the group.
        this(id, icon, order, xp, price, unlocks, items, nodes, name, description, free, buys, SkillGroup.NONE);
    }

    public SkillBranch(String id, Item icon, int order, int xp, long price, List<String> unlocks, List<Item> items,
                       List<SkillNode> nodes, Texts name, Texts description, List<String> free) {
        // Passes an empty `buys` list to the twelve-argument constructor, which then adds `NONE`
        // as the group.
        this(id, icon, order, xp, price, unlocks, items, nodes, name, description, free, List.of());
    }

    /**
     * Field order here must match the canonical constructor's parameter order, since `apply`
     * passes the decoded values to `SkillBranch::new` positionally.
     */
    public static final Codec<SkillBranch> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.optionalFieldOf("id", "").forGetter(SkillBranch::id),
            BuiltInRegistries.ITEM.byNameCodec().optionalFieldOf("icon", Items.PAPER).forGetter(SkillBranch::icon),
            Codec.INT.optionalFieldOf("order", 0).forGetter(SkillBranch::order),
            Codec.INT.optionalFieldOf("xp", 0).forGetter(SkillBranch::xp),
            Codec.LONG.optionalFieldOf("price", 0L).forGetter(SkillBranch::price),
            Codec.STRING.listOf().optionalFieldOf("unlocks", List.of()).forGetter(SkillBranch::unlocks),
            BuiltInRegistries.ITEM.byNameCodec().listOf().optionalFieldOf("items", List.of()).forGetter(SkillBranch::items),
            SkillNode.CODEC.listOf().optionalFieldOf("nodes", List.of()).forGetter(SkillBranch::nodes),
            Texts.CODEC.optionalFieldOf("name", Texts.EMPTY).forGetter(SkillBranch::name),
            Texts.CODEC.optionalFieldOf("description", Texts.EMPTY).forGetter(SkillBranch::description),
            Codec.STRING.listOf().optionalFieldOf("free", List.of()).forGetter(SkillBranch::free),
            Codec.STRING.listOf().optionalFieldOf("buys", List.of()).forGetter(SkillBranch::buys),
            SkillGroup.CODEC.optionalFieldOf("group", SkillGroup.NONE).forGetter(SkillBranch::group)
    ).apply(i, SkillBranch::new));

    /** Falls back to the name, then the raw id, so an untranslated key still reads like a name. */
    public Component title() {
        // The key is `tycoonskills.skill.<id>`. For example, with id "mining", an empty name and
        // no translation, the title reads "mining"; with a name, it reads the name instead.
        return Component.translatableWithFallback("tycoonskills.skill." + id, name.isEmpty() ? id : name.get());
    }

    /** The first node marked as the branch root; throws if there is none. */
    public SkillNode root() {
        // Scans in list order, so if several nodes are flagged as root, only the first is
        // returned.
        for (SkillNode node : nodes) {
            if (node.isBranchRoot()) return node;
        }
        // Callers must make sure the branch has a flagged root node, or this throws.
        throw new IllegalStateException("branch " + id + " has no root node");
    }

    /** Direct children of {@code nodeId}, in list order. */
    public List<SkillNode> childrenOf(String nodeId) {
        // Returns a new mutable list, which is empty when no node names `nodeId` as its parent.
        List<SkillNode> children = new ArrayList<>();
        for (SkillNode node : nodes) {
            // Nodes with no parent never match, so root nodes are never anyone's child.
            if (node.parent().filter(nodeId::equals).isPresent()) children.add(node);
        }
        return children;
    }
}
