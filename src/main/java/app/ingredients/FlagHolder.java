package app.ingredients;

public class FlagHolder {
  public boolean enabled = false;

  public FlagHolder() {
  }
}
