// Stand-in for Mojang's DataFixerUpper (com.mojang.serialization): a small working replacement, JSON only.
package com.mojang.serialization;

/** Selects JSON as the format; it carries no state. */
public final class JsonOps {
    public static final JsonOps INSTANCE = new JsonOps();

    private JsonOps() {
    }
}
