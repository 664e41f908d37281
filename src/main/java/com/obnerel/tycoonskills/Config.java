/*
 * Defines the common config values for income experience under one "income" section. Java runs the
 * static blocks and field initializers in textual order, so the section is opened, the three
 * values are defined inside it, the section is closed, and only then is SPEC built from the
 * builder. A value defined after the build would not be part of SPEC.
 */
package com.obnerel.tycoonskills;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class Config {

    private Config() {
    }

    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    static {
        BUILDER.comment(
                "Income XP: earning money (any mod paying through Money - not transfers, ATM cash, refunds,",
                "starting capital or commands) gives vanilla experience, so every way of making money feeds the tree.",
                "Per player and Minecraft day: XP today = min(dailyCap, scale * (dollars earned today)^exponent);",
                "each booking gives what it adds. Splitting a sale changes nothing, and the curve flattens.")
                .push("income");
    }

    public static final ModConfigSpec.BooleanValue INCOME_ENABLED = BUILDER
            .comment("Give experience for income at all.")
            .define("enabled", true);

    /**
     * With the default exponent of 1/3, a $1,000 day gives 10 * 10 = 100 XP, and the default cap
     * of 4,000 is reached only at (4000 / 10)^3 = 64,000,000 dollars in one day.
     */
    public static final ModConfigSpec.DoubleValue INCOME_SCALE = BUILDER
            .comment("XP for the first dollar earned in a day (the curve's factor).")
            .defineInRange("scale", 10.0, 0.0, 1000.0);

    public static final ModConfigSpec.DoubleValue INCOME_EXPONENT = BUILDER
            .comment("How fast the curve flattens: 1/3 = cube root ($1,000 a day gives 10x the XP of $1), 0.5 = square root.")
            .defineInRange("exponent", 1.0 / 3.0, 0.05, 1.0);

    public static final ModConfigSpec.IntValue INCOME_DAILY_CAP = BUILDER
            .comment("At most this much income XP per player and day; 0 = no cap.")
            .defineInRange("dailyCap", 4_000, 0, Integer.MAX_VALUE);

    static {
        // Closes the section opened above, so any value defined after this line lands outside
        // "income".
        BUILDER.pop();
    }

    /**
     * Must stay the last declaration, because the spec is built from whatever has been defined by
     * this point.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();
}
