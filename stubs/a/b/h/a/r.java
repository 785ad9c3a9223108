// Stand-in for an obfuscated support-library class whose static c() the project calls; its work is
// unknown, so it does nothing.
package a.b.h.a;

public class r {
    public static void c() {
    }
}
