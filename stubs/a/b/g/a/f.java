// Stand-in for the support library's Fragment under its other obfuscated name: the same class.
package a.b.g.a;

public class f extends Fragment {
}
