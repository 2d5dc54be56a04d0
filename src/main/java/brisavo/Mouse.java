package brisavo;

// 棋盘光标
public final class Mouse {
  public int step;
  public GridPoint cursor = new GridPoint(0, 0);
  public GridPoint position = new GridPoint(0, 0);
  public GridRect bounds = new GridRect(0, 0, 0, 0);
  public boolean clicked;
  // The board's top left and cell size in pixels.
  public int offsetX = 10;
  public int offsetY = 10;
  public int tileSize = 28;
  // Two frames stacked: normal above, pressed below.
  public ImageHolder cursorImage = new ImageHolder("/res/cursor.png");
  public DrawSurface surface;

  public Mouse(DrawSurface surface) {
    this.surface = surface;
  }

  public void moveTo(GridPoint point) {
    position.x = point.x;
    position.y = point.y;
  }
}
