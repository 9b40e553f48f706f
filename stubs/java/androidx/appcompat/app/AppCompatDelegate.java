// Stand-in for androidx AppCompatDelegate (not served as a jar). The platform (API 21+) inflates
// vector drawables from resources itself, so there is nothing to switch on.
package androidx.appcompat.app;

public class AppCompatDelegate {

    public static void setCompatVectorFromResourcesEnabled(boolean enabled) {
    }
}
