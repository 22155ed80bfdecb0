// Stand-in for an unidentified outside log-category class (obfuscated as android.support.d.a.a.a_2; not
// served on Maven Central): a named log category that is on or off. The app only creates categories
// (utils/LogCategories) and hands one to its logging interceptor; no member is called on it.
package android.support.d.a.a;

public class a_2 {
    private final String name;
    private final boolean enabled;

    public a_2(String name, boolean enabled) {
        this.name = name;
        this.enabled = enabled;
    }

    @Override
    public String toString() {
        return name + (enabled ? " (on)" : " (off)");
    }
}
