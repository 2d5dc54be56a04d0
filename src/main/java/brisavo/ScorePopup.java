/*
 * A mutable score popup: GameBoard sets its value and position, then moves it upward.
 */
package brisavo;

// 得分飘字：位置和分值
public final class ScorePopup {
  public GridPoint position = new GridPoint(0, 0);
  public int value;
}
