package com.obnerel.tycoonskills.skill;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

/**
 * The lock index: which node holds an item, answered from the tree itself.
 *
 * <p>An item belongs to whatever node lists it, by exact id, by tag ({@code #})
 * or by mod namespace ({@code @}).
 */
public final class Locks {

    /** Per item, not per stack. */
    private static final Map<Item, Optional<String>> CACHE = new ConcurrentHashMap<>();
    /**
     * Kept apart from CACHE because buy lookups read the buys lines, not the unlocks lines.
     */
    private static final Map<Item, Optional<String>> BUY_CACHE = new ConcurrentHashMap<>();

    private Locks() {}

    /** Drop after any tree load — a reload can move every lock without adding an item. */
    public static void invalidate() {
        CACHE.clear();
        BUY_CACHE.clear();
    }

    /** The node that unlocks {@code item}, if one does. */
    public static Optional<String> nodeFor(Item item) {
        // An empty answer is cached as well, so an unlocked item is not rescanned until
        // invalidate().
        return CACHE.computeIfAbsent(item, i -> find(i, SkillNode::unlocks));
    }

    /** The node whose buy line sells {@code item}, if one does. */
    public static Optional<String> buyNodeFor(Item item) {
        return BUY_CACHE.computeIfAbsent(item, i -> find(i, SkillNode::buys));
    }

    private static boolean hasTag(Item item, String spec) {
        // A malformed tag spec parses to null and simply does not match.
        ResourceLocation tag = ResourceLocation.tryParse(spec.substring(1));
        // The answer follows the tags bound at the first lookup and stays cached until
        // invalidate().
        return tag != null && item.builtInRegistryHolder().is(TagKey.create(Registries.ITEM, tag));
    }

    private static Optional<String> find(Item item, Function<SkillNode, List<String>> lines) {
        ResourceLocation key = BuiltInRegistries.ITEM.getKey(item);
        String id = key.toString();
        // First match in tree order wins within each kind of line.
        String tag = null;
        String mod = null;
        boolean freeItem = false;
        boolean freeTag = false;
        for (SkillBranch branch : SkillTree.branches()) {
            for (String line : branch.free()) {
                // Free lines are read for both unlock and buy lookups.
                if (line.equals(id)) freeItem = true;
                else if (!freeTag && line.startsWith("#") && hasTag(item, line)) freeTag = true;
            }
            for (SkillNode node : branch.nodes()) {
                for (String line : lines.apply(node)) {
                    // An exact id in a node returns at once, ahead of any free entry, tag or
                    // namespace.
                    if (line.equals(id)) return Optional.of(node.id());
                    if (tag == null && line.startsWith("#")) {
                        if (hasTag(item, line)) tag = node.id();
                    } else if (mod == null && line.startsWith("@") && line.substring(1).equals(key.getNamespace())) {
                        mod = node.id();
                    }
                }
            }
        }
        // An explicit 'free' entry beats a tag lock, a tag lock beats a free
        // tag, and a namespace lock comes last. There is no free-by-namespace.
        if (freeItem) return Optional.empty();
        if (tag != null) return Optional.of(tag);
        if (freeTag) return Optional.empty();
        return Optional.ofNullable(mod);
    }
}
