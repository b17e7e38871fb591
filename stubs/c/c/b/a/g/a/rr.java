package c.c.b.a.g.a;

/**
 * Stand-in for the mobile ads SDK's hash helper: folds a value into a running hash the way
 * ParcelUtils.hashCombine and hashCombineLong name it (hash * 31 + the value's hash, null as 0).
 */
public final class rr {
  public static int u(int hash, Integer value) {
    return hash * 31 + (value == null ? 0 : value.hashCode());
  }

  public static int k(int hash, Long value) {
    return hash * 31 + (value == null ? 0 : value.hashCode());
  }
}
