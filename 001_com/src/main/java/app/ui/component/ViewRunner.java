package app.ui.component;

// 实现任务调度控制，支持延时功能
public interface ViewRunner {
  void execute(LayoutToken token,  Runnable runnable);
  
  /**
   * Same as execute, but after the given delay, with the task tied to the token.
   */
  void executeDelayed(LayoutToken token,
                      Runnable runnable, long delay);
}
