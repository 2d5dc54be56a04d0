package brisavo;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// 这是游戏画布，负责切换界面和定时重绘
public final class DrawSurface extends Canvas implements Runnable {

  public GameMIDlet midlet;
  public Screen currentScreen;
  public MineGameScreen gameScreen;
  public MainMenu nextScene;
  public HudPanel hud;
  public Mouse cat;
  public int width;
  public int height;
  public Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
  // Screens compare this with == against the literal, so it must hold the literal itself.
  public String soundState = "开";
  private volatile Thread timer;
  private int period;

  public DrawSurface(GameMIDlet midlet) {
    this.midlet = midlet;
    setFullScreenMode(true);
    width = getWidth();
    height = getHeight();
    hud = new HudPanel(this);
    cat = new Mouse(this);
    gameScreen = new MineGameScreen();
    gameScreen.loadImages();
    nextScene = new MainMenu();
    currentScreen = nextScene;
    nextScene.onShow(this);
  }

  /**
   * Repaints every ms milliseconds. Only the first call starts the timer thread; later calls just
   * change the period, so screens may call this on every frame.
   */
  public void startTimer(int ms) {
    period = ms;
    if (timer == null) {
      timer = new Thread(this);
      timer.start();
    }
  }

  public void stopTimer() {
    timer = null;
  }

  public void run() {
    Thread me = Thread.currentThread();
    while (timer == me) {
      repaint();
      try {
        Thread.sleep(period);
      } catch (InterruptedException e) {
      }
    }
  }

  /**
   * Draws the w x h part of the image that starts at (srcX, srcY) at (x, y), then restores the
   * full-screen clip.
   */
  public void drawImageRegion(int x, int y, int w, int h, int srcX, int srcY, ImageHolder holder, Graphics g) {
    g.setClip(x, y, w, h);
    g.drawImage(holder.image, x - srcX, y - srcY, Graphics.TOP | Graphics.LEFT);
    g.setClip(0, 0, width, height);
  }

  protected void paint(Graphics g) {
    currentScreen.onPaint(g);
  }

  protected void keyPressed(int keyCode) {
    currentScreen.onKey(keyCode);
  }

  protected void keyReleased(int keyCode) {
    currentScreen.onKeyRelease(keyCode);
  }

  protected void hideNotify() {
    currentScreen.onHide();
  }

  protected void showNotify() {
    currentScreen.onShow(this);
  }
}
