/*
 * Drives the game screen with Phone's key presses and painted frames, checking board states,
 * cursor wrapping, scoring, levelling, game over, pause and the in-game menu. Each test takes a
 * fresh surface on the main menu and enters play from there. Because each painted frame ticks the
 * board, until paints frames until the board reaches a given boardState. oneMove then sets up a
 * board whose only working swaps are known, so a test can make a line on purpose.
 */
package brisavo;

import static brisavo.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class GameScreenTest {

  /**
   * The pattern with (0,0) and (1,0) set to 5: swapping (2,0) with (2,1), a 5, lines up row 0. A
   * second move, (2,6) with (2,7) for 0s in row 7, keeps the board from being refilled afterwards.
   */
  static void oneMove(GameBoard b) {
    pattern(b);
    // (2,1) holds (2 + 3) % 7 = 5, so moving it up to (2,0) completes 5, 5, 5 across row 0.
    b.cells[0] = 5;
    b.cells[1] = 5;
    // Row 7 starts with 21 % 7 = 0 and this 0, and (2,7) holds 23 % 7 = 2, so bringing the 0 down
    // from (2,6) makes three.
    b.cells[57] = 0;
    b.cells[50] = 0;
  }

  /**
   * Fire selects the cursor's cell, key moves the cursor one cell, and a second fire on that
   * neighbour starts the swap.
   */
  static void swap(DrawSurface s, int col, int row, int key) {
    s.cat.moveTo(new GridPoint(col, row));
    press(s, FIRE);
    press(s, key);
    press(s, FIRE);
  }

  @Test
  public void newGameFillsTheBoardWithNoLine() throws Exception {
    DrawSurface s = fresh();
    // On the main menu '5' acts as fire and opens the game screen.
    press(s, '5');
    assertSame(s.gameScreen, s.currentScreen);
    GameBoard b = until(s, 0);
    assertFalse(b.markLines());
    for (int i = 0; i < 64; i++) {
      assertTrue(b.cells[i] >= 0 && b.cells[i] < 7);
    }
    // The cursor starts on the centre cell (4,4).
    assertEquals(4, s.cat.position.x);
    assertEquals(4, s.cat.position.y);
    assertEquals(0, b.score);
    assertEquals(b.movesTotal, b.movesLeft);
  }

  @Test
  public void cursorMovesOneCellAndWrapsAtEveryEdge() throws Exception {
    DrawSurface s = fresh();
    newGame(s);
    // Four steps right from column 4 pass 7 and wrap to 0; '4' then steps left and wraps back to
    // 7.
    for (int i = 0; i < 4; i++) {
      press(s, RIGHT);
    }
    assertEquals(0, s.cat.position.x);
    press(s, '4');
    assertEquals(7, s.cat.position.x);
    // Five presses of '2' move up from row 4 through 0 and wrap to 7.
    for (int i = 0; i < 5; i++) {
      press(s, '2');
    }
    assertEquals(7, s.cat.position.y);
    press(s, DOWN);
    assertEquals(0, s.cat.position.y);
  }

  @Test
  public void swapThatLinesUpClearsScoresAndSpendsAMove() throws Exception {
    DrawSurface s = fresh();
    GameBoard b = newGame(s);
    oneMove(b);
    swap(s, 2, 0, DOWN);
    // State 2 is the swap animation.
    assertEquals(2, b.boardState);
    until(s, 3);
    assertEquals(1, b.cleared[2]);
    until(s, 1);
    assertTrue(b.score >= 3 * GameBoard.POINTS);
    // The only popup so far belongs to the first clear, so its value equals the whole score.
    assertEquals(b.score, b.popup(0).value);
    until(s, 0);
    assertEquals(b.movesTotal - 1, b.movesLeft);
    assertFalse(b.markLines());
  }

  @Test
  public void swapWithoutLineGoesBackAndSelectionFollowsTheRules() throws Exception {
    DrawSurface s = fresh();
    GameBoard b = newGame(s);
    oneMove(b);
    int[] before = (int[]) b.cells.clone();
    s.cat.moveTo(new GridPoint(3, 3));
    press(s, FIRE);
    // '5' fires on (3,3) a second time, which drops the selection; the fire at (4,3) then starts a
    // new one.
    press(s, '5');
    press(s, RIGHT);
    press(s, FIRE);
    assertEquals("same tile twice clears the selection", 0, b.boardState);
    press(s, RIGHT);
    press(s, RIGHT);
    // (6,3) is two cells from (4,3), so it becomes the new selection instead of starting a swap.
    press(s, FIRE);
    assertEquals("no neighbour: a new selection", 0, b.boardState);
    press(s, LEFT);
    press(s, FIRE);
    assertEquals(2, b.boardState);
    // swapFrom is the selected cell (6,3), not the cell the cursor moved to.
    assertEquals(6, b.swapFrom.x);
    // (6,3) holds 1 and (5,3) holds 0, and neither placement makes three, so the tiles swap back
    // and the cells, score and moves stay the same.
    until(s, 0);
    assertArrayEquals(before, b.cells);
    assertEquals(0, b.score);
    assertEquals(b.movesTotal, b.movesLeft);
  }

  @Test
  public void reachingTheGoalRaisesTheLevelAndRefillsMoves() throws Exception {
    DrawSurface s = fresh();
    GameBoard b = newGame(s);
    oneMove(b);
    // Three cleared tiles give 30 points, taking the score from GOAL - 10 past the level-1 target
    // GOAL * 1 * 2 / 2.
    b.score = GameBoard.GOAL - 10;
    swap(s, 2, 1, UP);
    until(s, 0);
    assertEquals(2, b.level);
    assertTrue(b.levelUp);
    assertEquals(b.movesTotal, b.movesLeft);
    frame(s);
    assertEquals("level-up picture", 0xf0c020, pixel(120, 170));
  }

  @Test
  public void lastMoveEndsTheGameAndAKeyReturnsToTheMenu() throws Exception {
    DrawSurface s = fresh();
    GameBoard b = newGame(s);
    oneMove(b);
    // With one move left the swap brings movesLeft to 0, so the board falls away and ends in state
    // 7.
    b.movesLeft = 1;
    swap(s, 2, 0, DOWN);
    until(s, 7);
    assertTrue(b.finished);
    frame(s);
    assertEquals("game-over picture", 0xd0d0d0, pixel(120, 100));
    // In state 7 a key returns to the main menu, and fire there starts a game reset to level 1
    // with zero score and full moves.
    press(s, RIGHT);
    assertSame(s.nextScene, s.currentScreen);
    press(s, FIRE);
    assertSame(s.gameScreen, s.currentScreen);
    assertFalse(b.finished);
    assertEquals(0, b.score);
    assertEquals(1, b.level);
    assertEquals(b.movesTotal, b.movesLeft);
  }

  @Test
  public void rightSoftKeyPausesAndPlayKeysWait() throws Exception {
    DrawSurface s = fresh();
    newGame(s);
    press(s, RIGHT_SOFT);
    assertTrue(MineGameScreen.paused);
    // While paused the cursor ignores RIGHT and stays in column 4.
    press(s, RIGHT);
    assertEquals(4, s.cat.position.x);
    press(s, RIGHT_SOFT);
    assertFalse(MineGameScreen.paused);
    press(s, RIGHT);
    assertEquals(5, s.cat.position.x);
  }

  @Test
  public void inGameMenuWrapsAndOpensHelpAndReturnToMenu() throws Exception {
    DrawSurface s = fresh();
    newGame(s);
    press(s, LEFT_SOFT);
    assertTrue(MineGameScreen.menuOpen);
    assertEquals("the key that opens the menu selects no cell", Boolean.FALSE,
        field(s.gameScreen, "selectionActive"));
    // UP then fire opens item 2, the key help; DOWN from there reaches item 0.
    press(s, UP);
    press(s, FIRE);
    assertEquals(Boolean.FALSE, field(s.gameScreen, "selectionActive"));
    assertEquals("item 2, the key help", Boolean.TRUE, field(s.gameScreen, "isIntroShow"));
    press(s, RIGHT_SOFT);
    assertTrue("closing help leaves the menu open", MineGameScreen.menuOpen);
    press(s, DOWN);
    press(s, FIRE);
    // Item 0 first shows a confirmation, and the left soft key confirms the return to the main
    // menu.
    assertEquals("item 0 asks first", s.gameScreen, s.currentScreen);
    press(s, LEFT_SOFT);
    assertSame(s.nextScene, s.currentScreen);
  }

  @Test
  public void inGameExitDialogClosesOnNoAndQuitsThroughTheChannelPage() throws Exception {
    DrawSurface s = fresh();
    newGame(s);
    press(s, LEFT_SOFT);
    // DOWN selects item 1, which opens the exit dialog.
    press(s, DOWN);
    press(s, FIRE);
    assertEquals(Boolean.TRUE, field(s.gameScreen, "isExit"));
    press(s, LEFT_SOFT);
    assertEquals(Boolean.FALSE, field(s.gameScreen, "isExit"));
    // Fire reopens the dialog; the right soft key answers yes and shows the channel page without
    // quitting, and the left soft key there opens the channel and quits.
    press(s, FIRE);
    press(s, RIGHT_SOFT);
    assertFalse(quit());
    press(s, LEFT_SOFT);
    assertTrue(requested("http://games.example/go"));
    assertTrue(quit());
  }
}
