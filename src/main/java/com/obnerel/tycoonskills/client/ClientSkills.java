/*
 * Holds the client's copy of the unlocked node ids. set replaces the whole set at once with an
 * immutable copy held in a volatile field. A reader on another thread therefore sees either the
 * old set or the new one, never a half-filled one.
 */
package com.obnerel.tycoonskills.client;

import java.util.List;
import java.util.Set;

/** Client-side mirror of the server's unlock set. */
public final class ClientSkills {

    private static volatile Set<String> unlocked = Set.of();

    private ClientSkills() {
    }

    public static void set(List<String> newUnlocked) {
        unlocked = Set.copyOf(newUnlocked);
    }

    public static Set<String> unlocked() {
        return unlocked;
    }

    public static boolean has(String nodeId) {
        return unlocked.contains(nodeId);
    }
}
