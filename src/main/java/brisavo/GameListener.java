/*
 * Holds five high-score names with their scores; resetDefaults fills placeholder names and scores
 * falling from 5000 to 1000.
 */
package brisavo;

// 高分榜：五个名字和分数
public final class GameListener {
  public String[] names = new String[5];
  public int[] scores = new int[5];

  public void resetDefaults() {
    for (int i = 0; i < 5; i++) {
      names[i] = "玩家" + (i + 1);
      scores[i] = (5 - i) * 1000;
    }
  }
}
