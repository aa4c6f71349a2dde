/*
 * Mutable holder of a title and three string lists; every field starts null.
 */
package app.model;

import java.util.ArrayList;

public class ItemGroup2 {
  public String title;
  public ArrayList<String> tags;
  public ArrayList<String> names;
  public ArrayList<String> values;
}
