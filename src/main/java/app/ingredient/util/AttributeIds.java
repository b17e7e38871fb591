/*
 * Holds one shared public static array of integer styleable attribute ids, which other code reads
 * directly.
 */
package app.ingredient.util;

/**
 * Styleable attribute ids.
 */
public final class AttributeIds {
  public static final int[] attrIds =
      new int[] {
          16842948,
          16842993,
          2130903254,
          2130903255,
          2130903256,
          2130903257,
          2130903258,
          2130903321,
          2130903437,
          2130903459,
          2130903465
      };
}
