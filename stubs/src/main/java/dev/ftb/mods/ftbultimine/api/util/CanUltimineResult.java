// Stand-in for FTB Ultimine's CanUltimineResult: a small working replacement written from its callers.
package dev.ftb.mods.ftbultimine.api.util;

/** Allowed, or refused with a translation key saying why. */
public final class CanUltimineResult {
    public static final CanUltimineResult ALLOWED = new CanUltimineResult("");

    private final String translationKey;

    private CanUltimineResult(String translationKey) {
        this.translationKey = translationKey;
    }

    public static CanUltimineResult prevent(String translationKey) {
        return new CanUltimineResult(translationKey);
    }

    /** "" when allowed. */
    public String getTranslationKey() {
        return translationKey;
    }
}
