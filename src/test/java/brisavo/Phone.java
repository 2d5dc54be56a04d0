package brisavo;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.log.Logger;
import org.microemu.log.LoggerAppender;
import org.microemu.log.LoggingEvent;

/**
 * Starts the game once under MicroEmulator's Headless host and drives a DrawSurface by its keys.
 */
class Phone {
  static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

  static Image screen;
  static StringBuffer log = new StringBuffer();

  /** The surface that the host started; the host starts the game again after a quit. */
  static DrawSurface started() throws Exception {
    if (GameMIDlet.instance == null || quit()) {
      GameMIDlet.instance = null;
      Logger.addAppender(new LoggerAppender() {
        public void append(LoggingEvent event) {
          log.append(event.getMessage()).append('\n');
        }
      });
      Headless.main(new String[] { "--resizableDevice", "240", "320", "--rms", "memory", "--appclassloader", "system", "brisavo.GameMIDlet" });
    }
    for (int i = 0; i < 100 && (GameMIDlet.instance == null || GameMIDlet.instance.gameCanvas == null); i++) {
      Thread.sleep(50);
    }
    screen = Image.createImage(240, 320);
    return GameMIDlet.instance.gameCanvas;
  }

  /** A new surface of the running MIDlet, on its main menu. */
  static DrawSurface fresh() throws Exception {
    started();
    DrawSurface s = new DrawSurface(GameMIDlet.instance);
    s.stopTimer();
    frame(s);
    return s;
  }

  static void frame(DrawSurface s) {
    s.paint(screen.getGraphics());
  }

  static void press(DrawSurface s, int key) {
    s.keyPressed(key);
    s.keyReleased(key);
    frame(s);
  }

  static int pixel(int x, int y) {
    int[] rgb = new int[1];
    screen.getRGB(rgb, 0, 1, x, y, 1, 1);
    return rgb[0] & 0xffffff;
  }

  static boolean quit() {
    return MIDletBridge.getCurrentMIDlet() != GameMIDlet.instance;
  }

  /** Whether the game asked the phone to open url (the host logs it from another thread). */
  static boolean requested(String url) throws Exception {
    for (int i = 0; i < 40 && log.toString().indexOf("following URL: " + url) < 0; i++) {
      Thread.sleep(50);
    }
    return log.toString().indexOf("following URL: " + url) >= 0;
  }

  /** A private field of the game's own code. */
  static Object field(Object owner, String name) throws Exception {
    Field f = owner.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return f.get(owner);
  }

  static GameBoard board(DrawSurface s) throws Exception {
    return (GameBoard) field(s.gameScreen, "board");
  }

  /** Starts a new game from the main menu and paints until the board rests. */
  static GameBoard newGame(DrawSurface s) throws Exception {
    press(s, FIRE);
    return until(s, 0);
  }

  /** Paints at least one frame, then until the board is in the state. */
  static GameBoard until(DrawSurface s, int state) throws Exception {
    GameBoard board = board(s);
    frame(s);
    for (int i = 0; i < 2000 && board.boardState != state; i++) {
      frame(s);
    }
    assertEquals(state, board.boardState);
    return board;
  }

  /** A board with no line and no move: kind (col + 3 * row) % 7. */
  static void pattern(GameBoard board) {
    for (int i = 0; i < 64; i++) {
      board.cells[i] = (i % 8 + 3 * (i / 8)) % 7;
    }
  }
}
