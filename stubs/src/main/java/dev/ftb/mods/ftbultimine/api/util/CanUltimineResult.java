// Stand-in for FTB Ultimine's CanUltimineResult: a small working replacement written from its callers.
package dev.ftb.mods.ftbultimine.api.util;

/** Allowed, or refused with a translation key saying why. */
public final class CanUltimineResult {
    public static final CanUltimineResult ALLOWED = new CanUltimineResult(true, "");

    private final boolean allowed;
    private final String translationKey;

    private CanUltimineResult(boolean allowed, String translationKey) {
        this.allowed = allowed;
        this.translationKey = translationKey;
    }

    public static CanUltimineResult prevent(String translationKey) {
        return new CanUltimineResult(false, translationKey);
    }

    public boolean isAllowed() {
        return allowed;
    }

    /** "" when allowed. */
    public String getTranslationKey() {
        return translationKey;
    }
}
