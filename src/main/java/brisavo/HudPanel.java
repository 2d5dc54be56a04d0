package brisavo;

import javax.microedition.lcdui.Graphics;

// 游戏界面底部的软键提示
public final class HudPanel {
  private DrawSurface surface;

  public HudPanel(DrawSurface surface) {
    this.surface = surface;
  }

  /**
   * Left 菜单 and right 暂停 (继续 while paused). The open menu draws its own labels.
   */
  public void drawHud(Graphics g) {
    if (MineGameScreen.menuOpen) {
      return;
    }
    g.setClip(0, 0, surface.width, surface.height);
    g.setFont(surface.font);
    g.setColor(0xffffff);
    g.drawString("菜单", 5, surface.height - 5, Graphics.LEFT | Graphics.BOTTOM);
    g.drawString(MineGameScreen.paused ? "继续" : "暂停", surface.width - 5, surface.height - 5, Graphics.RIGHT | Graphics.BOTTOM);
  }
}
