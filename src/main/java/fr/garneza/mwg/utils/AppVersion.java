/*
 * Compares two version strings of the form "major.minor.patch" by their parts as text.
 * isCompatibleWith matches both values against an anchored pattern and checks major and minor,
 * plus patch unless the short form is asked for.
 */
package fr.garneza.mwg.utils;

import java.util.Objects;
import kotlin.text.MatchResult;
import kotlin.text.Regex;

public final class AppVersion {

    private final String value;
    private final Regex pattern;

    public AppVersion(String value) {
        this.value = value;
        this.pattern = new Regex("^(\\d+)\\.(\\d+)\\.(\\d+)$");
    }

    /**
     * With isShortVersion only major and minor must match: "1.2.3" against "1.2.9" gives true, but
     * false when patch counts. Parts compare as strings, so "1.02.3" and "1.2.3" differ.
     */
    public final boolean isCompatibleWith(AppVersion other, boolean isShortVersion) {
        try {
            MatchResult m1 = pattern.find(value, 0);
            MatchResult.Destructured mr1 = m1.getDestructured();
            String major1 = (String) mr1.getMatch().getGroupValues().get(1);
            String minor1 = (String) mr1.getMatch().getGroupValues().get(2);
            String patch1 = (String) mr1.getMatch().getGroupValues().get(3);

            MatchResult m2 = pattern.find(other.value, 0);
            MatchResult.Destructured mr2 = m2.getDestructured();
            String major2 = (String) mr2.getMatch().getGroupValues().get(1);
            String minor2 = (String) mr2.getMatch().getGroupValues().get(2);
            String patch2 = (String) mr2.getMatch().getGroupValues().get(3);

            boolean isMajorMinorEqual = Objects.equals(major1, major2) && Objects.equals(minor1, minor2);
            boolean isPatchEqual = Objects.equals(patch1, patch2);

            return isShortVersion ? isMajorMinorEqual : isMajorMinorEqual && isPatchEqual;

        } catch (Exception e) {
            // A value that isn't exactly three dot-separated digit groups makes find return null,
            // and the exception from using that result ends here as false.
            return false;
        }
    }

}
