package app.model;

/**
 * Two log callbacks for one line of output: onValueSet for debug output, onValueCleared for info
 * output; implementations decide what each one does.
 */
public interface Callback2 {
  void onValueSet(String output);
  void onValueCleared(String output);
}
