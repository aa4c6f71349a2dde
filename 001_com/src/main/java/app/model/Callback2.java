package app.model;

/**
 * Two callbacks keyed by a string; implementations decide what each one does.
 */
public interface Callback2 {
  void d(String key);

  void i(String key);
}
