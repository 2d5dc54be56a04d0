/*
 * MIDlet entry point: the constructor stores itself in the static instance so other classes can
 * reach it, and startApp builds the DrawSurface canvas on the first start and shows it, re-showing
 * whatever was already current on later resumes.
 */
package brisavo;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

// 这是手机类启动界面
public class GameMIDlet extends MIDlet {

  public DrawSurface gameCanvas;

  public GameMIDlet() {
    instance = this;
  }

  protected void startApp() {
    Displayable current = Display.getDisplay(this).getCurrent();
    if (current == null) {
      gameCanvas = new DrawSurface(this);
      Display.getDisplay(this).setCurrent(gameCanvas);
    } else {
      Display.getDisplay(this).setCurrent(current);
    }
  }
  
  protected void destroyApp(boolean unconditional) {
    gameCanvas = null;
    notifyDestroyed();
  }

  protected void pauseApp() {
  }
 
    public String name;
    public String version;
    public String vendor;
    static GameMIDlet instance;
}
