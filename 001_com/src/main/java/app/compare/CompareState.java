/*
 * Mutable holder of a label, four integers and an arbitrary tag. Each match method passes only
 * firstValue and secondValue to a different PlayerUtils check, so label, tag, thirdValue and
 * fourthValue never change any of their results.
 */
package app.compare;

import app.config2.PlayerUtils;

public class CompareState {
   public String label;
   public int firstValue;
   public int secondValue;
   public int thirdValue;
   public int fourthValue;
   public Object tag;

   public boolean matchesFirst() {
      return PlayerUtils.isCode130091(this.firstValue, this.secondValue);
   }

   public boolean matchesSecond() {
      return PlayerUtils.isCode130025(this.firstValue, this.secondValue);
   }

   public boolean matchesThird() {
      return PlayerUtils.isCode1300096(this.firstValue, this.secondValue);
   }

   public boolean matchesFourth() {
      return PlayerUtils.isCode1300091(this.firstValue, this.secondValue);
   }
}
