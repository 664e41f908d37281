package com.obnerel.tycoonskills.skill;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.mojang.serialization.JsonOps;
import com.obnerel.tycoonskills.TycoonSkills;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.tags.TagKey;
import net.minecraft.util.profiling.ProfilerFiller;
import net.neoforged.fml.ModList;

// Data-driven: `data/<namespace>/tycoonskills/branches/*.json`.

/**
 * The tree itself: whatever datapacks shipped.
 *
 * A {@link SkillBranch} fresh off disk is not quite ready. The loader finishes
 * it: node ids and parent ids get prefixed with the branch id, and the branch
 * root is materialised as a real node so {@link #node(String)} finds it like
 * any other.
 */
public final class SkillTree {
    /** Data directory for {@link Loader}. */
    public static final String DIRECTORY = "tycoonskills/branches";

    /** id -> branch. */
    private static volatile Map<String, SkillBranch> branches = Map.of();

    private SkillTree() {}

    /** Immutable view of the loaded branches. */
    public static Collection<SkillBranch> branches() {
        return branches.values();
    }

    public static List<SkillBranch> all() {
        return List.copyOf(branches.values());
    }

    public static Optional<SkillBranch> branch(String id) {
        return Optional.ofNullable(branches.get(id));
    }

    /** Full id: "branch/entry", or the bare branch id for the root. */
    public static Optional<SkillNode> node(String id) {
        // Only the text before the first slash picks the branch: "mining/drill" looks in "mining",
        // and a bare "mining" finds that branch's root.
        int slash = id.indexOf('/');
        var branch = branches.get(slash < 0 ? id : id.substring(0, slash));
        if (branch == null) return Optional.empty();
        // This is a linear scan of the branch's nodes, and the first node with an equal id wins.
        return branch.nodes().stream().filter(n -> n.id().equals(id)).findFirst();
    }

    /** Replace the loaded tree outright. Anything still referencing the old nodes is stale. */
    public static void set(List<SkillBranch> loaded) {
        var sorted = new ArrayList<>(loaded);
        // Ties on order fall back to id, and the LinkedHashMap keeps this order for iteration. A
        // duplicate id keeps the later branch.
        sorted.sort(Comparator.comparingInt(SkillBranch::order).thenComparing(SkillBranch::id));
        var map = new LinkedHashMap<String, SkillBranch>();
        for (var b : sorted) map.put(b.id(), b);
        // The whole map is swapped in one volatile write, so readers see either the old tree or
        // the new one, never a mix.
        branches = Collections.unmodifiableMap(map);
        // Lock lookups derived from the old tree are dropped here.
        Locks.invalidate();
    }

    // -----------------------------------------------------------------
    // The cross-cutting questions, answered from whatever the datapacks grant.
    // -----------------------------------------------------------------

    /** Is this capability granted by anything in the tree? */
    public static boolean gated(String ability) {
        for (var branch : branches()) {
            for (var node : branch.nodes()) {
                if (node.grants().contains(ability)) return true;
            }
        }
        return false;
    }

    /** The first node that grants it. */
    public static Optional<SkillNode> granting(String ability) {
        // Branches are searched in sorted order, then nodes in list order, so the root beats its
        // children.
        for (var branch : all()) {
            for (var node : branch.nodes()) {
                if (node.grants().contains(ability)) return Optional.of(node);
            }
        }
        return Optional.empty();
    }

    /** Every capability granted by the given unlocked nodes. */
    public static Set<String> grantsOf(Set<String> unlocked) {
        Set<String> grants = new HashSet<>();
        // Unlocked ids that no longer resolve to a node contribute nothing.
        for (String id : unlocked) node(id).ifPresent(n -> grants.addAll(n.grants()));
        return grants;
    }

    /** Log every unlock/free/buys line that points at nothing. */
    public static void validate() {
        int bad = 0;
        for (var branch : branches()) {
            for (String spec : branch.free()) bad += check(branch.id() + " (free)", spec) ? 0 : 1;
            for (var node : branch.nodes()) {
                for (String spec : node.unlocks()) bad += check(node.id(), spec) ? 0 : 1;
                for (String spec : node.buys()) bad += check(node.id() + " (buys)", spec) ? 0 : 1;
            }
        }
        if (bad > 0) TycoonSkills.LOGGER.warn("Tycoon Skills: {} unlock/free lines point at nothing (see above)", bad);
    }

    private static boolean check(String where, String spec) {
        boolean ok;
        // Spec forms: "@modid" needs a loaded mod, "#ns:path" needs an item tag, and anything else
        // needs a registered item. Unparseable ids count as bad.
        if (spec.startsWith("@")) {
            ok = ModList.get().isLoaded(spec.substring(1));
        } else if (spec.startsWith("#")) {
            var tag = ResourceLocation.tryParse(spec.substring(1));
            ok = tag != null && BuiltInRegistries.ITEM.getTag(TagKey.create(Registries.ITEM, tag)).isPresent();
        } else {
            var id = ResourceLocation.tryParse(spec);
            ok = id != null && BuiltInRegistries.ITEM.containsKey(id);
        }
        if (!ok) TycoonSkills.LOGGER.warn("Skill {}: unknown item, tag or mod \"{}\"", where, spec);
        return ok;
    }

    // -----------------------------------------------------------------
    // Loading
    // -----------------------------------------------------------------

    /**
     * Reads {@value #DIRECTORY}. A broken branch is skipped, never fatal.
     */
    public static class Loader extends SimpleJsonResourceReloadListener {
        public Loader() {
            super(new Gson(), DIRECTORY);
        }

        @Override
        protected void apply(Map<ResourceLocation, JsonElement> files, ResourceManager manager, ProfilerFiller profiler) {
            var loaded = new ArrayList<SkillBranch>();
            for (var entry : files.entrySet()) {
                // The namespace is dropped, so the same file name in two namespaces yields the
                // same branch id, and set keeps only one of them.
                String id = entry.getKey().getPath();
                // resultOrPartial keeps a partially decoded branch after logging the error, so
                // only a branch with no usable result is skipped.
                SkillBranch.CODEC.parse(JsonOps.INSTANCE, entry.getValue())
                        .resultOrPartial(error -> TycoonSkills.LOGGER.error("Skill branch {} is broken and was skipped: {}", id, error))
                        .map(b -> normalise(id, b))
                        .ifPresent(loaded::add);
            }

            SkillTree.set(loaded);
            TycoonSkills.LOGGER.info("Tycoon Skills: {} branches, {} entries",
                    loaded.size(), loaded.stream().mapToInt(b -> b.nodes().size()).sum());
        }

        /** Prefix ids with the branch id and materialise the root as a node. */
        private static SkillBranch normalise(String id, SkillBranch raw) {
            // The root carries the branch's own cost, unlocks, items, texts and buys, but never
            // any grants or commands.
            var root = new SkillNode(id, id, Optional.empty(), raw.icon(), raw.xp(), raw.price(),
                    raw.unlocks(), List.of(), raw.items(), List.of(), raw.name(), raw.description(), raw.buys());

            // All ids are collected first, so a parent may appear later in the file than its
            // child.
            Set<String> known = new HashSet<>();
            known.add(id);
            for (var node : raw.nodes()) known.add(id + "/" + node.id());
            // A node under a dropped node could never be learned either, so its id leaves known
            // until no more fall out.
            for (boolean dropped = true; dropped; ) {
                dropped = false;
                for (var node : raw.nodes())
                    if (!known.contains(node.parent().map(p -> id + "/" + p).orElse(id)))
                        dropped |= known.remove(id + "/" + node.id());
            }

            var nodes = new ArrayList<SkillNode>();
            nodes.add(root);
            for (var node : raw.nodes()) {
                String full = id + "/" + node.id();
                // A parent "ore" becomes "mining/ore". A missing parent hangs the node off the
                // root "mining".
                String parent = node.parent().map(p -> id + "/" + p).orElse(id);
                if (!known.contains(parent)) {
                    // A node under a missing parent could never be learned,
                    // so it is dropped.
                    TycoonSkills.LOGGER.error("Skill {} names a parent that does not exist: {}", full, parent);
                    continue;
                }
                nodes.add(new SkillNode(full, id, Optional.of(parent), node.icon(), node.xp(), node.price(),
                        node.unlocks(), node.grants(), node.items(), node.commands(), node.name(), node.description(), node.buys()));
            }
            // The root is always first in the node list, and the list is an immutable copy.
            return new SkillBranch(id, raw.icon(), raw.order(), raw.xp(), raw.price(),
                    raw.unlocks(), raw.items(), List.copyOf(nodes), raw.name(), raw.description(), raw.free(), raw.buys(), raw.group());
        }
    }
}
