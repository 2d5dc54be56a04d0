package brisavo;

/**
 * A rectangle of cells from (x1, y1) to (x2, y2), the second corner exclusive. topRight holds the
 * low corner and topLeft the high one, the way the cursor's wrap code reads them.
 */
public final class GridRect {
  public GridPoint topLeft;
  public GridPoint topRight;
  public GridPoint bottomLeft;
  public GridPoint bottomRight;

  public GridRect(int x1, int y1, int x2, int y2) {
    topRight = new GridPoint(x1, y1);
    topLeft = new GridPoint(x2, y2);
    bottomLeft = new GridPoint(x2, y1);
    bottomRight = new GridPoint(x1, y2);
  }

  public int width() {
    return topLeft.x - topRight.x;
  }

  public int height() {
    return topLeft.y - topRight.y;
  }
}
