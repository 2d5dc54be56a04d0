/*
 * Drives the main menu through Phone's keys and checks screen pixels, private fields read by
 * reflection, and the record stores. The menu has five items and wraps in both directions. The
 * quit, channel, help, about and purchase pages each close on a soft key. The tests also check
 * that the high-score table and the sent counter survive into a new surface.
 */
package brisavo;

import static brisavo.Phone.*;
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class MainMenuTest {
  /**
   * The link the channel pages ask the phone to open.
   */
  static final String GAME_URL = "http://portal.example/gamecms/go/jpgd";

  @Test
  public void startShowsScrollingMenuWithOneLabelBetweenArrows() throws Exception {
    DrawSurface s = started();
    assertSame(s.nextScene, s.currentScreen);
    frame(s);
    int before = pixel(5, 200);
    // Paints up to 40 more frames, waiting for the background pixel at (5, 200) to change.
    for (int i = 0; i < 40 && pixel(5, 200) == before; i++) {
      frame(s);
    }
    assertTrue("background scrolls", pixel(5, 200) != before);
    assertEquals(0xe0a020, pixel(5, 5));
    // Row 265 is sampled at the label's centre and on either side of it.
    assertEquals(0xc04040, pixel(100, 265));
    assertEquals(0xffd040, pixel(85, 265));
    assertEquals(0x40d0ff, pixel(150, 265));
  }

  @Test
  public void leftAndRightWrapOverFiveItems() throws Exception {
    DrawSurface s = fresh();
    // LEFT from item 0 wraps to item 4, and '6' steps right, back to 0.
    press(s, LEFT);
    assertEquals("item 4, quit", 0x4040c0, pixel(100, 265));
    press(s, '6');
    assertEquals("item 0", 0xc04040, pixel(100, 265));
    press(s, RIGHT);
    assertEquals("item 1, visit channel", 0xc040c0, pixel(100, 265));
    // From item 1, two presses of '4' step left past 0 to item 4.
    press(s, '4');
    press(s, '4');
    assertEquals(Integer.valueOf(4), field(s.nextScene, "selected"));
  }

  @Test
  public void quitDialogClosesOnNoAndOpensChannelOnYes() throws Exception {
    DrawSurface s = fresh();
    press(s, LEFT);
    press(s, FIRE);
    assertEquals(Boolean.TRUE, field(s.nextScene, "exitPromptOpen"));
    // The left soft key answers no; fire reopens the dialog and the right soft key answers yes,
    // which moves to the channel page at exitStep 1.
    press(s, LEFT_SOFT);
    assertEquals(Boolean.FALSE, field(s.nextScene, "exitPromptOpen"));
    press(s, FIRE);
    press(s, RIGHT_SOFT);
    assertEquals(Integer.valueOf(1), field(s.nextScene, "exitStep"));
    assertFalse(quit());
    press(s, LEFT_SOFT);
    assertTrue(requested(GAME_URL));
    assertTrue(quit());
  }

  @Test
  public void visitChannelGoesBackOrOpensUrlAndQuits() throws Exception {
    DrawSurface s = fresh();
    press(s, RIGHT);
    press(s, FIRE);
    press(s, RIGHT_SOFT);
    assertEquals(Boolean.FALSE, field(s.nextScene, "exitPromptOpen"));
    assertEquals(0xc040c0, pixel(100, 265));
    // The left soft key selects item 1 like fire does, and a second press confirms, opening the
    // channel and quitting.
    press(s, LEFT_SOFT);
    press(s, LEFT_SOFT);
    assertTrue(requested(GAME_URL));
    assertTrue(quit());
  }

  @Test
  public void helpPageClosesOnRightSoftKey() throws Exception {
    DrawSurface s = fresh();
    press(s, RIGHT);
    press(s, RIGHT);
    press(s, FIRE);
    assertEquals(Boolean.TRUE, field(s.nextScene, "helpOpen"));
    assertEquals(0x042239, pixel(5, 250));
    press(s, RIGHT_SOFT);
    assertEquals(Boolean.FALSE, field(s.nextScene, "helpOpen"));
    assertEquals("item 2 again", 0xc08040, pixel(100, 265));
  }

  @Test
  public void aboutPageClosesOnRightSoftKey() throws Exception {
    DrawSurface s = fresh();
    press(s, LEFT);
    press(s, LEFT);
    // Two LEFT presses reach item 3, and the left soft key opens it like fire.
    press(s, LEFT_SOFT);
    assertEquals(Boolean.TRUE, field(s.nextScene, "aboutOpen"));
    assertEquals(0x042239, pixel(5, 250));
    press(s, RIGHT_SOFT);
    assertEquals(Boolean.FALSE, field(s.nextScene, "aboutOpen"));
  }

  @Test
  public void highScoresAreReadAndHandedToTheGame() throws Exception {
    DrawSurface s = fresh();
    press(s, FIRE);
    // With no stored table the game still gets a full set of names.
    assertNotNull(s.gameScreen.listener.names[4]);
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    // Writes five UTF name and int score pairs: p0 to p4 with scores 50 down to 46.
    for (int i = 0; i < 5; i++) {
      out.writeUTF("p" + i);
      out.writeInt(50 - i);
    }
    RecordStore rs = RecordStore.openRecordStore("HighScores", true);
    rs.addRecord(bytes.toByteArray(), 0, bytes.size());
    rs.closeRecordStore();
    try {
      s = fresh();
      press(s, FIRE);
      assertEquals("p4", s.gameScreen.listener.names[4]);
      assertEquals(50, s.gameScreen.listener.scores[0]);
    } finally {
      // The store is deleted so that the other tests start with the default table.
      RecordStore.deleteRecordStore("HighScores");
    }
  }

  @Test
  public void counterIsSavedAndReadBackOnTheNextStart() throws Exception {
    DrawSurface s = fresh();
    int count = s.nextScene.sentCount;
    s.nextScene.sentCount = count + 2;
    s.nextScene.saveRole();
    // saveRole stores the count, and the menu of a new surface reads it back.
    assertEquals(count + 2, fresh().nextScene.sentCount);
  }

  @Test
  public void purchasePageScrollsAndCountsNothingWhenTheSendIsRefused() throws Exception {
    DrawSurface s = fresh();
    MainMenu menu = s.nextScene;
    int count = menu.sentCount;
    menu.adOpen = true;
    press(s, DOWN);
    // One DOWN scrolls the purchase page by a single font line height.
    assertEquals(Integer.valueOf(s.font.getHeight()), field(menu, "scrollY"));
    press(s, UP);
    assertEquals(Integer.valueOf(0), field(menu, "scrollY"));
    press(s, LEFT_SOFT);
    // The left soft key sends from another thread; this waits up to 100 * 50 ms for sending to
    // return to 0.
    for (int i = 0; i < 100 && menu.sending == 1; i++) {
      Thread.sleep(50);
    }
    assertEquals(0, menu.sending);
    assertEquals(count, menu.sentCount);
    assertFalse(menu.purchaseDone);
    assertTrue(menu.adOpen);
    assertSame(menu, s.currentScreen);
  }
}
