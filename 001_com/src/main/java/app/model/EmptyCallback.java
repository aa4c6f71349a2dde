package app.model;

/**
 * Implementation whose callbacks both do nothing, for when no handling is wanted.
 */
public class EmptyCallback implements Callback2 {

  @Override
  public void d(String key) {}

  @Override
  public void i(String key) {}
}
