/*
 * Holds the follow sections for one result. Favorite and pgc are set from a parsed response, while
 * merged has no setter here and stays null.
 */
package app.follow;

public class FollowInfo {

  private FollowSection merged;
  private FollowSection favorite;
  private FollowSection pgc;

  public FollowInfo() {
  }

  public FollowSection getMerged() {
    return merged;
  }

  public FollowSection getFavorite() {
    return this.favorite;
  }

  public void setFavorite(FollowSection favorite) {
    this.favorite = favorite;
  }

  public void setPgc(FollowSection pgc) {
    this.pgc = pgc;
  }

}
