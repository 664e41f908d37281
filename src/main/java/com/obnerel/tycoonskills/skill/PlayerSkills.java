/*
 * Holds one player's unlocked node ids in a mutable hash set, which is saved and loaded as a list
 * under "unlocked"; a missing field decodes to an empty set. `unlock` and `revoke` change that set
 * in place, while `unlocked()` returns an immutable copy.
 */
package com.obnerel.tycoonskills.skill;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Everything one player owns: the set of node ids they've unlocked.
 */
public final class PlayerSkills {

    /**
     * Encoding copies the set into a list, so the saved order follows hash iteration and can
     * differ between saves.
     */
    public static final Codec<PlayerSkills> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                    Codec.STRING.listOf().optionalFieldOf("unlocked", List.of())
                            .forGetter(s -> List.copyOf(s.unlocked))
            ).apply(instance, PlayerSkills::new));

    // Mutable and mutated in place.
    private final Set<String> unlocked;

    public PlayerSkills() {
        this(List.of());
    }

    public PlayerSkills(List<String> unlocked) {
        // Copies the input into a new set, so duplicate ids collapse to one.
        this.unlocked = new HashSet<>(unlocked);
    }

    public Set<String> unlocked() {
        return Set.copyOf(unlocked);
    }

    public boolean has(String nodeId) {
        return unlocked.contains(nodeId);
    }

    /** Adds one node in place. */
    public void unlock(String nodeId) {
        unlocked.add(nodeId);
    }

    /**
     * Returns true only when the id was present and has now been removed.
     */
    public boolean revoke(String id) {
        return unlocked.remove(id);
    }
}
