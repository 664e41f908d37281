// Stand-in for the Money mod's AccountId: a small working replacement written from its callers.
package com.obnerel.money.api;

import java.util.UUID;

/** An account: a namespace (a player's own account is "player") and an id within it. */
public record AccountId(String namespace, UUID id) {
    public static AccountId of(String namespace, UUID id) {
        return new AccountId(namespace, id);
    }
}
