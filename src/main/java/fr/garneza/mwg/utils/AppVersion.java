package fr.garneza.mwg.utils;

import java.util.Objects;

/**
 * Compares "major.minor.patch" version strings.
 */
public final class AppVersion {

    private final String value;
    private final h.w.j pattern;

    public AppVersion(String value) {
        this.value = value;
        // Requires exactly three dot-separated groups of digits.
        this.pattern = new h.w.j("^(\\d+)\\.(\\d+)\\.(\\d+)$");
    }

    /**
     * "1.2.3" against "1.2.4" is compatible only when isShortVersion is true. A version that does
     * not match the pattern gives false.
     */
    public final boolean isCompatibleWith(AppVersion other, boolean isShortVersion) {
        try {
            h.w.g_2 m1 = h.w.j.a(pattern, value, 0, 2);
            h.w.f_2 mr1 = m1.b();
            String major1 = (String) mr1.a().a().get(1);
            String minor1 = (String) mr1.a().a().get(2);
            String patch1 = (String) mr1.a().a().get(3);

            h.w.g_2 m2 = h.w.j.a(pattern, other.value, 0, 2);
            h.w.f_2 mr2 = m2.b();
            String major2 = (String) mr2.a().a().get(1);
            String minor2 = (String) mr2.a().a().get(2);
            String patch2 = (String) mr2.a().a().get(3);

            boolean isMajorMinorEqual = Objects.equals(major1, major2) && Objects.equals(minor1, minor2);
            boolean isPatchEqual = Objects.equals(patch1, patch2);

            return isShortVersion ? isMajorMinorEqual : isMajorMinorEqual && isPatchEqual;

        } catch (Exception e) {
            return false;
        }
    }

}
