/*
 * Callback2 implementation whose two log callbacks both discard their output.
 */
package app.model;

public class EmptyCallback implements Callback2 {

  @Override
  public void onValueSet(String output) {}

  @Override
  public void onValueCleared(String output) {}
}
