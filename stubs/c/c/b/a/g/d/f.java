package c.c.b.a.g.d;

/** Stand-in for Play services' text recognizer settings (none are needed here). */
public final class f {
}
