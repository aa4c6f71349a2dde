/*
 * Provides one shared Matcher2 that rejects every owner and every tag.
 */
package app.dispatch;

public final class NeverMatcher implements Matcher2 {
   public static final Matcher2 NEVER = new NeverMatcher();
   @Override
   public final boolean matches(Object owner, Object... tags) {
      return false;
   }
}
