package brisavo;

import java.util.Random;

/**
 * 游戏棋盘：三消规则、下落、计分和关卡。
 * Cells are indexed row * columns + col; pixel positions are relative to the board's top left.
 */
public final class GameBoard {
  private static final int SIZE = 8;
  private static final int KINDS = 7; // one per tile strip, ani1..ani7
  private static final int CELL = 28;
  private static final int CLEAR_FRAMES = 4; // frames in each tile strip
  private static final int FRAME_TICKS = 3;
  private static final int SWAP_SPEED = 4; // pixels a tick
  private static final int FALL_SPEED = 7;
  private static final int POPUP_SPEED = 3;
  private static final int POPUP_TOP = -6 * CELL; // MineGameScreen draws no popup this high
  private static final int BLANK_TICKS = 20;
  static final int POINTS = 10; // per cleared tile, times combo + 1
  static final int GOAL = 400; // level n must add n * GOAL to the score
  static final int MOVES = 15; // moves for each level

  public static boolean returnRequested;
  public int columns = SIZE;
  int[] cells = new int[SIZE * SIZE];
  public int[] dropOffsets = new int[SIZE * SIZE];
  public int[] cleared = new int[SIZE * SIZE];
  public int popupCapacity = 8;
  public ScorePopup[] popups = new ScorePopup[popupCapacity];
  public int popupCount;
  public GridPoint[] tilePositions = new GridPoint[SIZE * SIZE];
  public GridPoint[] tileTargets = new GridPoint[SIZE * SIZE];
  public GridPoint swapFrom = new GridPoint(0, 0);
  public GridPoint swapTo = new GridPoint(0, 0);
  public int direction;
  public int swapStep;
  public boolean reversed;
  // 0 idle, 1 falling, 2 swap, 3 clearing, 4 drop in, 5 fall away, 6 blank, 7 game over
  public int boardState;
  public int animFrame;
  public boolean finished;
  public boolean needsFill;
  public boolean timedMode;
  public boolean levelUp;
  public int score;
  public int level;
  public int combo;
  public int movesLeft;
  public int movesTotal;
  public int timeLeft;
  public int timeTotal = 60; // the time bar divides by it; nothing turns timed mode on
  private Random random = new Random();
  private int ticks;
  private GridPoint fromPos = new GridPoint(0, 0);
  private GridPoint toPos = new GridPoint(0, 0);

  public int cellAt(int col, int row) {
    return cells[row * SIZE + col];
  }

  public ScorePopup popup(int i) {
    return popups[i];
  }

  /**
   * A fresh board with no line, the level's moves and no popups. The popups and tile slots must be
   * filled first.
   */
  public void reset() {
    movesTotal = MOVES;
    movesLeft = movesTotal;
    popupCount = 0;
    reversed = false;
    returnRequested = false;
    newBoard();
    boardState = 0;
    if (needsFill) {
      startFill();
    }
  }

  /** The tile leaving swapFrom. */
  public GridPoint from() {
    fromPos.x = swapFrom.x * CELL + stepX() * swapStep;
    fromPos.y = swapFrom.y * CELL + stepY() * swapStep;
    return fromPos;
  }

  /** The tile leaving swapTo. */
  public GridPoint to() {
    toPos.x = swapTo.x * CELL - stepX() * swapStep;
    toPos.y = swapTo.y * CELL - stepY() * swapStep;
    return toPos;
  }

  private int stepX() {
    return direction == 3 ? 1 : direction == 2 ? -1 : 0;
  }

  private int stepY() {
    return direction == 1 ? 1 : direction == 0 ? -1 : 0;
  }

  /**
   * Runs once per painted frame.
   */
  public void tick() {
    movePopups();
    switch (boardState) {
    case 1: {
      boolean moving = false;
      for (int i = 0; i < cells.length; i++) {
        if (dropOffsets[i] > 0) {
          dropOffsets[i] = Math.max(0, dropOffsets[i] - FALL_SPEED);
          moving = true;
        }
      }
      if (!moving) {
        if (markLines()) {
          combo++;
          startClear();
        } else {
          combo = 0;
          boardState = 0;
          settle();
        }
      }
      break;
    }
    case 2:
      swapStep += SWAP_SPEED;
      if (swapStep >= CELL) {
        // The tiles have reached each other's cell.
        swapStep = 0;
        exchange(swapFrom.y * SIZE + swapFrom.x, swapTo.y * SIZE + swapTo.x);
        if (reversed) {
          reversed = false;
          boardState = 0;
        } else if (markLines()) {
          movesLeft--;
          startClear();
        } else {
          reversed = true;
        }
      }
      break;
    case 3:
      ticks++;
      animFrame = ticks / FRAME_TICKS;
      if (animFrame >= CLEAR_FRAMES) {
        animFrame = 0;
        collapse();
      }
      break;
    case 4: {
      boolean moving = false;
      for (int i = 0; i < cells.length; i++) {
        if (tilePositions[i].y < tileTargets[i].y) {
          tilePositions[i].y = Math.min(tilePositions[i].y + FALL_SPEED, tileTargets[i].y);
          moving = true;
        }
      }
      if (!moving) {
        boardState = 0;
        settle();
      }
      break;
    }
    case 5: {
      boolean inside = false;
      for (int i = 0; i < cells.length; i++) {
        tilePositions[i].y += FALL_SPEED;
        if (tilePositions[i].y <= SIZE * CELL) {
          inside = true;
        }
      }
      if (!inside) {
        ticks = 0;
        boardState = 6;
      }
      break;
    }
    case 6:
      if (++ticks >= BLANK_TICKS) {
        if (finished) {
          boardState = 7;
          returnRequested = true;
        } else {
          newBoard();
          startFill();
        }
      }
      break;
    }
  }

  /**
   * At rest: the level's goal raises the level and refills the moves; no moves left ends the game;
   * a board where no swap makes a line is refilled.
   */
  private void settle() {
    if (score >= GOAL * level * (level + 1) / 2) {
      level++;
      levelUp = true;
      movesLeft = movesTotal;
    }
    if (movesLeft <= 0) {
      finished = true;
      startFallAway();
    } else if (!hasMove()) {
      needsFill = true;
      startFallAway();
    }
  }

  private void startClear() {
    ticks = 0;
    animFrame = 0;
    boardState = 3;
  }

  /** Tiles drop in from above into their cells. */
  private void startFill() {
    needsFill = false;
    for (int i = 0; i < cells.length; i++) {
      tileTargets[i].x = i % SIZE * CELL;
      tileTargets[i].y = i / SIZE * CELL;
      tilePositions[i].x = tileTargets[i].x;
      tilePositions[i].y = tileTargets[i].y - SIZE * CELL;
    }
    boardState = 4;
  }

  /** Tiles fall from their cells out of the board. */
  private void startFallAway() {
    for (int i = 0; i < cells.length; i++) {
      tilePositions[i].x = i % SIZE * CELL;
      tilePositions[i].y = i / SIZE * CELL;
    }
    boardState = 5;
  }

  private void newBoard() {
    for (int i = 0; i < cells.length; i++) {
      do {
        cells[i] = random.nextInt(KINDS);
      } while ((i % SIZE >= 2 && cells[i] == cells[i - 1] && cells[i] == cells[i - 2])
          || (i >= 2 * SIZE && cells[i] == cells[i - SIZE] && cells[i] == cells[i - 2 * SIZE]));
      dropOffsets[i] = 0;
    }
  }

  /**
   * Marks in cleared every cell of a line of three or more in a row or column.
   */
  boolean markLines() {
    boolean found = false;
    for (int i = 0; i < cells.length; i++) {
      cleared[i] = 0;
    }
    for (int i = 0; i < cells.length; i++) {
      if (i % SIZE < SIZE - 2 && cells[i] == cells[i + 1] && cells[i] == cells[i + 2]) {
        cleared[i] = cleared[i + 1] = cleared[i + 2] = 1;
        found = true;
      }
      if (i < cells.length - 2 * SIZE && cells[i] == cells[i + SIZE] && cells[i] == cells[i + 2 * SIZE]) {
        cleared[i] = cleared[i + SIZE] = cleared[i + 2 * SIZE] = 1;
        found = true;
      }
    }
    return found;
  }

  /** Whether a swap with the right or lower neighbour of some cell makes a line. */
  private boolean hasMove() {
    for (int i = 0; i < cells.length; i++) {
      if (i % SIZE < SIZE - 1 && swapMakesLine(i, i + 1)) {
        return true;
      }
      if (i < cells.length - SIZE && swapMakesLine(i, i + SIZE)) {
        return true;
      }
    }
    return false;
  }

  private boolean swapMakesLine(int a, int b) {
    exchange(a, b);
    boolean line = markLines();
    exchange(a, b);
    return line;
  }

  private void exchange(int a, int b) {
    int kind = cells[a];
    cells[a] = cells[b];
    cells[b] = kind;
  }

  /**
   * Scores the cleared cells, with a popup from where they were, and lets the cells above fall into
   * their place; new tiles come in from the top.
   */
  private void collapse() {
    int count = 0;
    int sumX = 0;
    int sumY = 0;
    for (int i = 0; i < cells.length; i++) {
      if (cleared[i] > 0) {
        count++;
        sumX += i % SIZE * CELL;
        sumY += i / SIZE * CELL;
      }
    }
    int gained = count * POINTS * (combo + 1);
    score += gained;
    if (popupCount < popupCapacity) {
      ScorePopup popup = popups[popupCount++];
      popup.position.x = sumX / count + CELL / 2;
      popup.position.y = sumY / count;
      popup.value = gained;
    }
    for (int col = 0; col < SIZE; col++) {
      int row = SIZE - 1;
      for (int r = SIZE - 1; r >= 0; r--) {
        if (cleared[r * SIZE + col] == 0) {
          cells[row * SIZE + col] = cells[r * SIZE + col];
          dropOffsets[row * SIZE + col] = (row - r) * CELL;
          row--;
        }
      }
      int gap = (row + 1) * CELL;
      for (; row >= 0; row--) {
        cells[row * SIZE + col] = random.nextInt(KINDS);
        dropOffsets[row * SIZE + col] = gap;
      }
    }
    for (int i = 0; i < cells.length; i++) {
      cleared[i] = 0;
    }
    boardState = 1;
  }

  /** Popups rise and are dropped once MineGameScreen no longer draws them. */
  private void movePopups() {
    for (int i = 0; i < popupCount; i++) {
      popups[i].position.y -= POPUP_SPEED;
      if (popups[i].position.y <= POPUP_TOP) {
        ScorePopup gone = popups[i];
        popups[i] = popups[--popupCount];
        popups[popupCount] = gone;
        i--;
      }
    }
  }
}
