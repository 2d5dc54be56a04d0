/*
 * Empty default show, hide, key and paint callbacks; each subclass overrides only the ones it
 * needs.
 */
package brisavo;

import javax.microedition.lcdui.Graphics;

abstract class Screen {
  public void onShow(DrawSurface canvas) {
  }

  public void onHide() {
  }

  public void onKey(int key) {
  }

  public void onKeyRelease(int key) {
  }

  public void onPaint(Graphics g) {
  }
}
