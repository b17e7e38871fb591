package c.c.b.a.g.a;

/** Stand-in for the mobile ads SDK's native template listener, set on the ad web view. */
public class cg {
}
