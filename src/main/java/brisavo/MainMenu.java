/*
 * Runs the title menu and its sub-pages as a Screen: onKey changes state flags, exitStep and the
 * selected index, and onPaint chooses what to draw from those same flags in a fixed priority
 * order. onPaint re-arms the canvas timer on every frame. The constructor restores a sent-message
 * counter from the sgddp record store, which saveRole writes back. onShow reads a five-entry
 * high-score table the first time it runs. Starting a game hands the canvas over to the game
 * screen, with that table attached as its listener.
 */
package brisavo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

// 这是主菜单界面

public final class MainMenu extends Screen {
	
	public boolean enabled=false;


  /**
   * Fixed 240x320 size read only by the sending overlay; every other page sizes itself from
   * canvas.width and canvas.height.
   */
  private int screenWidth = 240;
  private int screenHeight = 320;
  /**
   * Set to 1 when a send starts from the agreement page; while it is 1, onPaint covers that page
   * with the progress overlay.
   */
  int sending;
  /**
   * Grows by one on each painted frame while sending, and wraps to 0 once it passes screenWidth -
   * 20, which is 220 on the fixed width.
   */
  private int progressWidth;

  private String sendingText = "信息发送中，请稍候...\n" ;
  /**
   * Key codes compared against onKey input; the scroll keys are only read while the agreement page
   * is open.
   */
  private int leftSoftKey = -6;
  private int rightSoftKey = -7;
  private int scrollUpKey = -1;
  private int scrollDownKey = -2;
  /**
   * Passed to platformRequest from the exit prompt just before the MIDlet exits.
   */
  private String gameUrl = "http://portal.example/gamecms/go/jpgd";
  
  String smsNumber = "10600000000";
  String smsCode = "SMS_CODE_PLACEHOLDER";

 

  SmsHandler smsHandler;

  AppState appState;
  boolean loaded;
  boolean adOpen;

  boolean purchaseDone;

 
  /**
   * Offset subtracted from every agreement text row; each scroll key press moves it by one font
   * height.
   */
  private int scrollY;
  /**
   * Counter read in the constructor, written by saveRole and shown on the agreement page.
   */
  public int sentCount;
  /**
   * Banner animation counter: paints 1 to 9 draw adImageA, 10 to 21 draw adImageB, and then the
   * counter resets to 0.
   */
  private int adFrame;
  public int pageIndex = 0;
  Image adImageA;
  Image adImageB;
  private String agreementText = "您将选择使用由示例服务商提供的短信互动业务，共需4元，发送短信4条，信息费1元/条（不含通信费），继续点播开始享受服务，返回则不扣费。客服电话：4000000000.\n" ;
  /**
   * Rebuilt from agreementText on every agreement-page paint.
   */
  private String[] wrappedAgreement;



  /**
   * Set on each key press; onKeyRelease and every agreement-page paint reset it to 9999.
   */
  private int lastKey;

  /**
   * Writes sentCount as a single int, overwriting record 1 when the store already has a record and
   * adding a new record otherwise. Any failure only prints a message.
   */
  public final void saveRole() {
	    try {
	      RecordStore rs = RecordStore.openRecordStore("sgddp", true);
	      ByteArrayOutputStream baos = new ByteArrayOutputStream();
	      DataOutputStream dos = new DataOutputStream(baos);
	      dos.writeInt(sentCount); // the counter value
	      byte[] record = baos.toByteArray();
	      if (rs.getNumRecords() > 0) {
	        rs.setRecord(1, record, 0, record.length);
	      } else {
	        rs.addRecord(record, 0, record.length);
	      }
	      baos.close();
	      rs.closeRecordStore();
	    } catch (Exception e) {
	      System.out.println("Can't save Role RMS");
	    }
	  }
  /**
   * Breaks text into lines by adding up font.charWidth for each character; a line ends when the
   * running width reaches width or at a newline. A newline is appended so the last line is always
   * emitted. The character that crosses the limit opens the next line, but its own width is not
   * counted there. Example: with width 20 and 8-pixel characters, "abc" reaches 24 at the third
   * character, so "ab" is emitted and "c" starts the next line. Empty input yields one empty line.
   */
  private static String[] wrapText(String text, int width) {
    int lineStart = 0;
    int lineWidth = 0;
    Vector lines = new Vector();
    text += '\n';
    for (int i = 0; i < text.length(); i++) {
      lineWidth += font.charWidth(text.charAt(i));
      if (lineWidth >= width || text.charAt(i) == '\n') {
        lines.addElement(text.substring(lineStart, i));
        lineStart = i;
        if (text.charAt(i) == '\n')
          lineStart++;
        lineWidth = 0;
      }
    }
    String[] wrappedLines = new String[lines.size()];
    for (int i = 0; i < lines.size(); i++) {
      wrappedLines[i] = (String) lines.elementAt(i);
    }
    return wrappedLines;
  }

  /**
   * Returns null, after printing a message, when Image.createImage fails.
   */
  private static Image loadImage(String name) {
    Image image = null;
    try {
      image = Image.createImage(name);
    } catch (Exception e) {
      System.out.println("加图片出错！");
    }
    return image;
  }

  /**
   * Only index 2 is drawn, as the back label on the help and about pages.
   */
  private String[] commandLabels = { "确定", "退出", "返回" };
  private String[] helpLines = { "5/中键是确定键", "2/上键是向上移光标", "8/下键是向下移光标", "4/左键是向左移光标", "6/右键是向右移光标", "左键确定/副菜单", "右键暂停/继续游戏" };
  private String[] aboutLines = { "关于", "示例游戏", "工作室", "客服热线：", "010-00000000", "客服邮箱", "service@mail.example" };
  /**
   * Small font used for wrapping and for the agreement and exit pages; the help and about pages
   * measure their text with canvas.font instead.
   */
  private static Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
  /**
   * Navigation wraps selected within 0 to menuCount - 1, i.e. 0 to 4.
   */
  private static int menuCount = 5; // 菜单项数目

  private DrawSurface canvas;
  private MineGameScreen gameScreen;
  private GameListener highScores;
  private int selected;
  private boolean initialized;
  private boolean highScoresLoaded;
  /**
   * Label offset that drawButtons case 1 passes; navigation sets it to 39 or 52 depending on
   * canvas.soundState.
   */
  int cursorOffset;
  boolean settingsOpen;
  private boolean aboutOpen;
  private boolean helpOpen;
  private boolean exitPromptOpen;
  /**
   * Gates both menu painting and left/right navigation; onKey clears it when a sub-page opens and
   * sets it again when the page closes.
   */
  public static boolean redraw;
  private ImageHolder menuImage;
  private ImageHolder arrowImage;
  private ImageHolder exitImage;
  private boolean dirty;
  /**
   * Exit prompt mode: 0 is the quit question, 1 is the page reached after confirming quit, and 2,
   * opened from menu item 1, asks whether to visit the channel and exit.
   */
  private int exitStep;
 

  public MainMenu() {
    String[] menuLabels = { "Newgame", "Setting", "Highscore", "Instruction", "About", "Sound   : ", "Vibrate : " };
    dirty = false;
    exitStep = 0;
    scrollFrame = 0;

	 
    // Opening with create set makes a missing store empty instead of failing. sentCount stays 0
    // when there is no record or the read fails.
    try {
      RecordStore rs;
      rs = RecordStore.openRecordStore("sgddp", true);

      if (rs.getNumRecords() > 0) {
        byte[] recData = rs.getRecord(1);
        ByteArrayInputStream bais = new ByteArrayInputStream(recData);
        DataInputStream dis = new DataInputStream(bais);

        sentCount = dis.readInt(); // the counter value
        
        dis.close();
        bais.close();
      }

      rs.closeRecordStore();
     
    } catch (Exception e) {
      System.out.println("Can't load Role RMS");
     
    }
 

    // onShow uses this to run its setup on the first show only.
    initialized = false;
  }

  /**
   * Takes the canvas and its game screen on every show. The menu state, images and high scores are
   * set up only the first time, so later shows keep the previous selection and flags. The timer is
   * started with 500 here, and onPaint replaces that with 30.
   */
  public final void onShow(DrawSurface canvas) {
    this.canvas = canvas;
    gameScreen = canvas.gameScreen;
    if (!initialized) {
      highScoresLoaded = false;
      selected = 0;
      settingsOpen = false;
      aboutOpen = false;
      helpOpen = false;
      exitPromptOpen = false;
      redraw = true;
      cursorOffset = 39;
      menuImage = new ImageHolder("/res/caidan.png");
      arrowImage = new ImageHolder("/res/imgjt.png");
      

      highScores = new GameListener();
      // highScoresLoaded was cleared just above, so this branch always runs on the first show.
      if (!highScoresLoaded) {
        GameListener table = highScores;
        // 读取高分记录，没有记录或读取失败时使用默认值
        load: {
          byte[] record;
          RecordStore rs = null;
          try {
            rs = RecordStore.openRecordStore("HighScores", false);
            if (rs.getNumRecords() == 0) {
              rs.closeRecordStore();
              table.resetDefaults();
              break load;
            }
            record = rs.getRecord(1);
            rs.closeRecordStore();
          } catch (RecordStoreException e) {
            if (rs != null) {
              try {
                rs.closeRecordStore();
              } catch (RecordStoreException e2) {
              }
            }
            table.resetDefaults();
            break load;
          }
          ByteArrayInputStream bais = new ByteArrayInputStream(record);
          DataInputStream dis = new DataInputStream(bais);
          // Record layout is five pairs of a UTF name followed by an int score. A short or corrupt
          // record resets the whole table, including the entries already read.
          try {
            for (int i = 0; i < 5; i++) {
              table.names[i] = dis.readUTF();
              table.scores[i] = dis.readInt();
            }
          } catch (IOException e) {
            table.resetDefaults();
          }
        }
        highScoresLoaded = true;
      }
     
      initialized = true;
    }

    canvas.startTimer(500);
  }

  public final void onHide() {
    canvas.stopTimer();
  }

  /**
   * Handles keys in priority order: the right soft key first closes any open sub-page, then the
   * exit prompt reacts to either soft key, then the agreement page consumes every key, then a
   * finished purchase starts the game, and only after all that does the menu switch run. The early
   * returns keep a key that closes a page from also moving the menu cursor.
   */
  public final void onKey(int key) {
    lastKey = key;
    if (settingsOpen && key == rightSoftKey) {
      settingsOpen = false;
      redraw = true;
      return;
    }
    
    if (aboutOpen && key == rightSoftKey) {
      aboutOpen = false;
      redraw = true;
      return;
    }
    
    if (helpOpen && key == rightSoftKey) {
      helpOpen = false;
      redraw = true;
      return;
    }
    
    // At step 0 this only advances to step 1 and does not return, so the same key goes on through
    // the later checks, where it reaches only the empty case -7 of the switch.
    if (exitPromptOpen && key == rightSoftKey) {
      if (exitStep == 0) {
        exitStep = 1;
      } else if (exitStep == 1) {
        exitGame();
      } else if (exitStep == 2) {
        exitPromptOpen = false;
        exitStep = 0;
        redraw = true;
        return;
      }
    }
     


    // Step 0 cancels the prompt. Steps 1 and 2 both request gameUrl and then exit in finally, so
    // the MIDlet exits even if the request throws.
    if (exitPromptOpen && key == leftSoftKey) {
      if (exitStep == 0) {
        exitPromptOpen = false;
        redraw = true;
        exitStep = 0;
        return;
      } else if (exitStep == 1) {
        
	            try {
            	    GameMIDlet.instance.platformRequest(gameUrl);
	            } catch (Exception e) {
			            e.printStackTrace();
	            } finally {
					exitGame();
	             }
	        }else if (exitStep == 2) {

                   try {
              	    GameMIDlet.instance.platformRequest(gameUrl);
  	            } catch (Exception e) {
  	            e.printStackTrace();
  	            } finally {
  			    exitGame();
  	             }
              }
    }


   
    // While the agreement page is open, the left soft key starts an SmsSender thread on this menu,
    // the right soft key exits, and the scroll keys move scrollY.
    if (adOpen) {
      if (lastKey == leftSoftKey) {
        sending = 1;
        new Thread(new SmsSender(this)).start();
      } else if (lastKey == rightSoftKey) {
         exitGame();
      } else if (lastKey == scrollUpKey) {
        scrollY -= font.getHeight();
      } else if (lastKey == scrollDownKey) {
        scrollY += font.getHeight();
      }
      return;
    }
    // lastKey equals key at this point, so any key other than 999 starts the game and clears the
    // flag.
    if (purchaseDone) {
      if (lastKey != 999) {
        startGame();
        purchaseDone = false;
      }
    }

    switch (key) {
    case -7: {
      break;
    }
    // Confirm keys act on selected: 0 starts the game, 1 opens the exit prompt at step 2, 2 opens
    // help, 3 opens about, and 4 opens the quit prompt at step 0. Clearing redraw stops menu
    // drawing and navigation until the page closes.
    case -6:
    case -5:
    case 53: {
      switch (selected) {
      case 0:
        startGame();
        redraw = false;
        return;
      case 1:
        exitStep = 2;
        exitPromptOpen = true;
        redraw = false;
        return;
      case 2:
        redraw = false;
        helpOpen = true;
        return;
      case 3:
        aboutOpen = true;
        redraw = false;
        return;
      case 4:

        exitPromptOpen = true;
        redraw = false;
        exitStep = 0;
        return;
      default:
        return;
      }
    }
    // The cursor moves only while redraw is set, and selected wraps around, e.g. from 4 forward to
    // 0 and from 0 back to 4.
    case -4:
    case 54: {
      if (redraw) {
        if (canvas.soundState == "开")
          cursorOffset = 39;
        else
          cursorOffset = 52;
        selected++;
        if (selected > menuCount - 1) {
          selected = 0;
          return;
        }
      }
      break;
    }
    case -3:
    case 52: {
      if (redraw) {
        if (canvas.soundState == "开")
          cursorOffset = 39;
        else
          cursorOffset = 52;
        selected--;
        if (selected < 0) {
          selected = menuCount - 1;
          return;
        }
      }
      break;
    }
    default: {
      return;
    }
    }
  }

  /**
   * 9999 matches none of the key checks, so after a release no key is treated as held.
   */
  public final void onKeyRelease(int key) {
    lastKey = 9999;
  }

  /**
   * Resets the clip before filling, so a narrower earlier clip cannot shrink the fixed 240x320
   * fill.
   */
  private static void fillBackground(Graphics g) {
    g.setClip(0, 0, 240, 320);
    g.setColor(0x042239);
    g.fillRect(0, 0, 240, 320);
  }

 

  /**
   * Background scroll offset: it grows by one per paint and wraps to 0 when it reaches
   * canvas.height.
   */
  private int scrollFrame;

  /**
   * Two background copies are drawn one canvas.height apart and both shifted down by scrollFrame,
   * so the scroll shows no gap. Example: with height 320 and scrollFrame 100, the copies sit at y
   * -220 and 100. The timer is restarted at 30 on every frame.
   */
  public final void onPaint(Graphics g1) {
    g1.setFont(canvas.font);
    canvas.startTimer(30);
    scrollFrame++;
    canvas.drawImageRegion(0, -canvas.height + scrollFrame, Resources.background.image.getWidth(), Resources.background.image.getHeight(), 0, 0, Resources.background, g1);
    canvas.drawImageRegion(0, scrollFrame, Resources.background.image.getWidth(), Resources.background.image.getHeight(), 0, 0, Resources.background, g1);
    // When the offset reaches the height, it resets and the copy at y 0 is drawn again.
    if (scrollFrame == canvas.height) {
      scrollFrame = 0;
      canvas.drawImageRegion(0, scrollFrame, Resources.background.image.getWidth(), Resources.background.image.getHeight(), 0, 0, Resources.background, g1);
    }
    
    canvas.drawImageRegion(0, 0, Resources.overlay.image.getWidth(), Resources.overlay.image.getHeight(), 0, 0, Resources.overlay, g1);
    g1.setClip(0, 0, canvas.width, canvas.height);
    
    // Pages are checked in the order about, agreement, purchase, exit prompt, help, then menu. All
    // of them return except the exit prompt, which goes on to the help and menu checks.
    if (aboutOpen) {
      fillBackground(g1);
      g1.setColor(0, 3, 103);
      drawTextList(aboutLines, g1);
      return;
    }
    // Both banners are loaded on first use. The agreement is rewrapped to canvas.width - 50 on
    // each paint and clipped below the line at y 70, so scrolled text stays under the banner.
    if (adOpen) {
     
      adFrame++;
      if (adImageA == null) {
        adImageA = loadImage("/ad0.png");
      }
      if (adImageB == null) {
        adImageB = loadImage("/ad1.png");
      }
     
      g1.setFont(font);
      g1.setColor(0);
      g1.setClip(0, 0, canvas.width, canvas.height);
      g1.fillRect(0, 0, canvas.width, canvas.height);

      if (adFrame < 10) {
        g1.drawImage(adImageA, canvas.width >> 1, 3, Graphics.HCENTER | Graphics.TOP);
      } else {
        g1.drawImage(adImageB, canvas.width >> 1, 3, Graphics.HCENTER | Graphics.TOP);
      }

      if (adFrame > 20) {
        adFrame = 0;
      }

      g1.setColor(0xff00);
      g1.drawLine(0, 70, canvas.width, 70);
      wrappedAgreement = wrapText(agreementText, canvas.width - 50);
      g1.setClip(0, 70, canvas.width, canvas.height);
      for (int i = 0; i < wrappedAgreement.length; i++) {
        g1.drawString(wrappedAgreement[i], canvas.width >> 1, 73 + i * font.getHeight() - scrollY, Graphics.HCENTER | Graphics.TOP);
      }
      
      // Placed just under the last wrapped row with the same scrollY shift, so it scrolls along
      // with the text.
      g1.drawString("已发 " + sentCount + " 条 还需发 " + (0 - sentCount) + " 条", canvas.width >> 1, 75 + wrappedAgreement.length * font.getHeight() - scrollY, Graphics.HCENTER | Graphics.BOTTOM);
      g1.setColor(0xff0000);
      g1.drawString("是", 2, canvas.height - font.getHeight() - 5, Graphics.LEFT | Graphics.TOP);
      g1.drawString("否", canvas.width - font.stringWidth("否"), canvas.height - font.getHeight() - 5, Graphics.LEFT | Graphics.TOP);
      // While a send is running, a black overlay with a looping red bar and the wrapped sending
      // text replaces the page.
      if (sending == 1) {
        g1.setClip(0, 0, screenWidth, screenHeight);
        g1.setColor(0);
        g1.fillRect(0, 0, screenWidth, screenHeight);

        progressWidth++;
        g1.setColor(0xff0000);
        if (progressWidth > screenWidth - 20)
          progressWidth = 0;

        g1.fillRect(5, screenHeight - 15, 5 + progressWidth, 5);
        String[] lines = wrapText(sendingText, screenWidth - 40);

        g1.setColor(0xff0000);
        for (int i = 0; i < lines.length; i++) {
          g1.drawString(lines[i], (screenWidth >> 1), i * font.getHeight() + 2, Graphics.HCENTER | Graphics.TOP);
        }
      }

      lastKey = 9999;
      return;
    }

    if (purchaseDone) {

      String[] testText =new String[2];
			
      testText[0] ="游戏购买成功";
      testText[1] ="按任意键继续！";
      g1.setColor(0);
      g1.fillRect(0, 0, canvas.width, canvas.height);
      g1.setColor(0xffffff);
      g1.drawString(testText[0], canvas.width / 2 - 50, canvas.height / 2 - 30, Graphics.TOP | Graphics.LEFT);
      g1.drawString(testText[1], canvas.width / 2 - 50, canvas.height / 2, Graphics.TOP | Graphics.LEFT);
      return;
    }
    if (exitPromptOpen) {
      try {
        // The exit image is created only once and reused on later paints; it is centered, and the
        // text chosen by exitStep is drawn over it.
        if (exitImage == null) {
          exitImage = new ImageHolder("/res/last.png");
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      
      g1.setColor(0);
      g1.fillRect(0, 0, canvas.width, canvas.height);
      g1.setColor(0xffffff);
     
      canvas.drawImageRegion(canvas.width / 2 - exitImage.image.getWidth() / 2, canvas.height / 2 - exitImage.image.getHeight() / 2, exitImage.image.getWidth(), exitImage.image.getHeight(), 0, 0, exitImage, g1);
      g1.setFont(font);
      if (exitStep == 1 || exitStep == 2) {
        if (exitStep == 1) {
          g1.drawString("更多精彩游戏", canvas.width >> 1, (canvas.height - font.getHeight()) / 2 - 30, Graphics.HCENTER | Graphics.TOP);
          g1.drawString("尽在游戏频道", canvas.width >> 1, (canvas.height - font.getHeight()) / 2 - 10, Graphics.HCENTER | Graphics.TOP);
          g1.drawString("wap.portal.example", canvas.width >> 1, (canvas.height - font.getHeight()) / 2 + 8, Graphics.HCENTER | Graphics.TOP);
          g1.drawString("确认", 5, canvas.height - 5, Graphics.LEFT | Graphics.BOTTOM);
          g1.drawString("退出", canvas.width - 5, canvas.height - 5, Graphics.RIGHT | Graphics.BOTTOM);
        } else {
          g1.drawString("你是否要访", canvas.width >> 1, (canvas.height - font.getHeight()) / 2 - 30, Graphics.HCENTER | Graphics.TOP);
          g1.drawString("问游戏频道", canvas.width >> 1, (canvas.height - font.getHeight()) / 2 - 10, Graphics.HCENTER | Graphics.TOP);
          g1.drawString("并退出游戏", canvas.width >> 1, (canvas.height - font.getHeight()) / 2 + 8, Graphics.HCENTER | Graphics.TOP);
          g1.drawString("确认", 5, canvas.height - 5, Graphics.LEFT | Graphics.BOTTOM);
          g1.drawString("返回", canvas.width, canvas.height - 5, Graphics.RIGHT | Graphics.BOTTOM);
        
        }
      } else {
        g1.drawString("退出游戏", canvas.width >> 1, (canvas.height - font.getHeight()) / 2, Graphics.HCENTER | Graphics.TOP);
         g1.drawString("否", 5, canvas.height - 5, Graphics.LEFT | Graphics.BOTTOM);
         g1.drawString("是", canvas.width - 5, canvas.height - 5, Graphics.RIGHT | Graphics.BOTTOM);
      }
    }
    if (helpOpen) {
 
      fillBackground(g1);
      g1.setColor(0, 3, 103);
      drawTextList(helpLines, g1);
      return;
    }

    // selected values 0, 2, 3 and 4 use the drawButtons case of the same number; 1 uses case 5.
    if (redraw) {
      switch (selected) {
      case 0: {
        
	drawButtons(0, g1);
        return;
        
      }
      case 1: {
      
	drawButtons(5, g1);
        break;
      }

      case 2: {
       
	drawButtons(2, g1);
        return;
        
      }
      case 3: {
       
	drawButtons(3, g1);
        return;
        
      }
      case 4: {
       
	drawButtons(4, g1);
        return;
        
      }

      }
    }
  }

  /**
   * Stops the menu timer, makes gameScreen current, attaches the high-score table, and only then
   * calls the game's onShow. The menu's own onHide is not called on this path.
   */
  private void startGame() {
    canvas.stopTimer();
    canvas.currentScreen = gameScreen;
    gameScreen.setListener(highScores);
    gameScreen.onShow(canvas);
  }

  /**
   * notifyDestroyed ends the MIDlet without calling destroyApp, so that cleanup does not run on
   * this path.
   */
  private void exitGame() {
    canvas.stopTimer();
    canvas.midlet.notifyDestroyed();
  }



  /**
   * All cases draw the same three regions at y 260 and differ only in the label offset passed. The
   * 53-wide label is centered, with 8-wide arrow pieces 10 pixels to its left and 3 pixels to its
   * right. On width 240 the label starts at x 93 and the arrows at 83 and 149.
   */
  private void drawButtons(int i, Graphics g1) {
    switch (i) {

    case 0: {
      canvas.drawImageRegion((canvas.width - 53) / 2, 260, 53, 13, 0, 0, menuImage, g1);
      canvas.drawImageRegion((canvas.width - 53) / 2 - 10, 260, 8, 13, 0, 0, arrowImage, g1);
      canvas.drawImageRegion((canvas.width - 53) / 2 + 53 + 3, 260, 8, 13, 8, 0, arrowImage, g1);
      break;
    }
    case 1: {
      canvas.drawImageRegion((canvas.width - 53) / 2, 260, 53, 13, 0, cursorOffset, menuImage, g1);
      canvas.drawImageRegion((canvas.width - 53) / 2 - 10, 260, 8, 13, 0, 0, arrowImage, g1);
      canvas.drawImageRegion((canvas.width - 53) / 2 + 53 + 3, 260, 8, 13, 8, 0, arrowImage, g1);
      break;
    }
    case 2: {
      canvas.drawImageRegion((canvas.width - 53) / 2, 260, 53, 13, 0, 13, menuImage, g1);
      canvas.drawImageRegion((canvas.width - 53) / 2 - 10, 260, 8, 13, 0, 0, arrowImage, g1);
      canvas.drawImageRegion((canvas.width - 53) / 2 + 53 + 3, 260, 8, 13, 8, 0, arrowImage, g1);
      break;
    }
    case 3: {
      canvas.drawImageRegion((canvas.width - 53) / 2, 260, 53, 13, 0, 26, menuImage, g1);
      canvas.drawImageRegion((canvas.width - 53) / 2 - 10, 260, 8, 13, 0, 0, arrowImage, g1);
      canvas.drawImageRegion((canvas.width - 53) / 2 + 53 + 3, 260, 8, 13, 8, 0, arrowImage, g1);
      break;
    }
    case 4: {
      canvas.drawImageRegion((canvas.width - 53) / 2, 260, 53, 13, 0, 65, menuImage, g1);
      canvas.drawImageRegion((canvas.width - 53) / 2 - 10, 260, 8, 13, 0, 0, arrowImage, g1);
      canvas.drawImageRegion((canvas.width - 53) / 2 + 53 + 3, 260, 8, 13, 8, 0, arrowImage, g1);
      break;
    }
    case 5: {
      canvas.drawImageRegion((canvas.width - 53) / 2, 260, 53, 13, 0, 91, menuImage, g1);
      canvas.drawImageRegion((canvas.width - 53) / 2 - 10, 260, 8, 13, 0, 0, arrowImage, g1);
      canvas.drawImageRegion((canvas.width - 53) / 2 + 53 + 3, 260, 8, 13, 8, 0, arrowImage, g1);
      break;
    }
    }
  }

  /**
   * Centers each line on a 22-pixel row starting at y 25, so the seventh line lands at y 157, then
   * draws the back label near the bottom-right corner.
   */
  private void drawTextList(String[] lines, Graphics g) {
    for (int i = 0; i < lines.length; i++) {
      drawOutlinedText(g, lines[i], (canvas.width - canvas.font.stringWidth(lines[i])) / 2, i * 22 + 25, 0);
    }
    drawOutlinedText(g, commandLabels[2], canvas.width - 38, canvas.height - 23, 0);
  }

  /**
   * Draws the text four times, each offset by one pixel in the outline colour, then once in white
   * last so it sits on top, which gives a one-pixel outline.
   */
  private static void drawOutlinedText(Graphics g1, String text, int x, int y, int anchor) {
    g1.setColor(92, 88, 245);
    g1.drawString(text, x - 1, y, Graphics.TOP | Graphics.LEFT);
    g1.drawString(text, x + 1, y, Graphics.TOP | Graphics.LEFT);
    g1.drawString(text, x, y - 1, Graphics.TOP | Graphics.LEFT);
    g1.drawString(text, x, y + 1, Graphics.TOP | Graphics.LEFT);
    g1.setColor(255, 255, 255);
    g1.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
  }

  
}
