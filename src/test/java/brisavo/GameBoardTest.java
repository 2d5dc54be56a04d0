package brisavo;

import static org.junit.Assert.*;

import org.junit.Test;

public class GameBoardTest {

  /** A board at rest on the pattern of Phone, slots filled the way the game screen fills them. */
  static GameBoard board() {
    GameBoard b = new GameBoard();
    for (int i = 0; i < b.popupCapacity; i++) {
      b.popups[i] = new ScorePopup();
    }
    for (int i = 0; i < 64; i++) {
      b.tilePositions[i] = new GridPoint(0, 0);
      b.tileTargets[i] = new GridPoint(0, 0);
    }
    b.level = 1;
    b.reset();
    Phone.pattern(b);
    return b;
  }

  static void cell(GameBoard b, int col, int row, int kind) {
    b.cells[row * 8 + col] = kind;
  }

  /** Ticks until the board rests; returns the states it went through, one bit each. */
  static int rest(GameBoard b) {
    int seen = 0;
    for (int i = 0; i < 2000 && (i == 0 || b.boardState != 0); i++) {
      b.tick();
      seen |= 1 << b.boardState;
    }
    return seen;
  }

  @Test
  public void linesOfThreeOrMoreInRowsAndColumnsAreMarked() {
    GameBoard b = board();
    // Two at the end of row 0 and one at the start of row 1 are no line.
    cell(b, 6, 0, 4);
    cell(b, 7, 0, 4);
    cell(b, 0, 1, 4);
    assertFalse(b.markLines());
    for (int col = 1; col < 4; col++) {
      cell(b, col, 2, 6);
    }
    for (int row = 4; row < 7; row++) {
      cell(b, 5, row, 1);
    }
    assertTrue(b.markLines());
    int[] line = { 16, 17, 18, 19, 37, 45, 53 };
    int marked = 0;
    for (int i = 0; i < 64; i++) {
      marked += b.cleared[i];
    }
    assertEquals(line.length, marked);
    for (int i = 0; i < line.length; i++) {
      assertEquals(1, b.cleared[line[i]]);
    }
  }

  @Test
  public void fallingTilesMakeACascadeThatScoresDoubleWithoutAMove() {
    GameBoard b = board();
    // Swapping (3,5) and (4,5) lines up 0s in column 3, rows 5 to 7; the 5 at (3,2) then falls
    // to (3,5) beside the 5s at (1,5) and (2,5).
    cell(b, 3, 7, 0);
    cell(b, 4, 5, 0);
    cell(b, 3, 2, 5);
    cell(b, 1, 5, 5);
    cell(b, 2, 5, 5);
    assertFalse(b.markLines());
    b.swapFrom.x = 3;
    b.swapFrom.y = 5;
    b.swapTo.x = 4;
    b.swapTo.y = 5;
    b.direction = 3;
    b.boardState = 2;
    b.tick();
    assertEquals(3 * 28 + b.swapStep, b.from().x);
    assertEquals(4 * 28 - b.swapStep, b.to().x);
    // New tiles may line up too, so the cascade's points follow the cells it marked.
    int[] gained = new int[2];
    int[] marked = new int[2];
    for (int i = 0, n = 0; i < 2000 && n < 2; i++) {
      int popups = b.popupCount;
      marked[n] = 0;
      for (int k = 0; k < 64; k++) {
        marked[n] += b.cleared[k];
      }
      b.tick();
      if (b.popupCount > popups) {
        gained[n++] = b.popup(popups).value;
      }
    }
    assertEquals(3 * GameBoard.POINTS, gained[0]);
    assertTrue(marked[1] >= 3);
    assertEquals(marked[1] * GameBoard.POINTS * 2, gained[1]);
    rest(b);
    assertEquals(GameBoard.MOVES - 1, b.movesLeft);
    assertEquals(0, b.combo);
    for (int i = 0; i < 200; i++) {
      b.tick();
    }
    assertEquals("popups gone above the board", 0, b.popupCount);
  }

  @Test
  public void lastMoveThatReachesTheGoalLevelsUpInsteadOfEnding() {
    GameBoard b = board();
    cell(b, 0, 0, 5);
    cell(b, 1, 0, 5);
    b.movesLeft = 1;
    b.score = GameBoard.GOAL - 30;
    b.swapFrom.x = 2;
    b.swapTo.x = 2;
    b.swapTo.y = 1;
    b.direction = 1;
    b.boardState = 2;
    rest(b);
    assertFalse(b.finished);
    assertEquals(2, b.level);
    assertTrue(b.levelUp);
    assertEquals(GameBoard.MOVES, b.movesLeft);
  }

  @Test
  public void boardWithNoMoveFallsAwayAndIsRefilled() {
    GameBoard b = board();
    b.boardState = 1;
    int seen = rest(b);
    assertEquals(1 << 0 | 1 << 4 | 1 << 5 | 1 << 6, seen & ~(1 << 1));
    assertFalse(b.needsFill);
    assertFalse(b.finished);
    assertFalse(b.markLines());
    boolean changed = false;
    for (int i = 0; i < 64; i++) {
      changed |= b.cells[i] != (i % 8 + 3 * (i / 8)) % 7;
    }
    assertTrue(changed);
  }
}
