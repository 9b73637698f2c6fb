/**
 * Holds an integer x and y given to the constructor, used by Rect as corner points.
 */
public class  Point {
  public Point(int x,int y) {
    this.x=x;this.y=y;
  }
  int x,y;
}
