package app.follow;

/**
 * The latest update shown on a follow entry card: its tag text ("title" of an update_list entry)
 * and its tag picture ("url").
 */
public class CountdownTimer {
  private String title;
  private String url;

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }
}
