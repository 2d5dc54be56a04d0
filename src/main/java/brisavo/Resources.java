/*
 * Loads the main menu's two shared images once, when the class initialises.
 */
package brisavo;

// 主菜单用到的公共图片
public final class Resources {
  public static ImageHolder background = new ImageHolder("/res/menubg.png");
  public static ImageHolder overlay = new ImageHolder("/res/menutop.png");
}
