/*
 * Wraps one mutable boolean, false until a holder of the reference sets it.
 */
package app.ingredients;

public class FlagHolder {
  public boolean flag = false;

  public FlagHolder() {
  }
}
