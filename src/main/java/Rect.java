/**
 * Axis-aligned rectangle given by its top-left x, y, width and height, with r pointing back to
 * this object. Both tests build this rectangle's top-left and bottom-right corners and return true
 * when any of the four corners of a falls inside, edges included; this rectangle's own corners are
 * never tested against a, so an a covering this one with no corner inside gives false.
 * insetOverlaps first shrinks this rectangle by ps on each side and moves a's two left corners 2
 * pixels right; e.g. this at 0,0 sized 20 with ps 3 accepts corners from 3 to 17.
 */
class Rect {
    int width,height;

    int x,y;
    Rect r;
    public Rect(int x, int y,int w,int h) {
        this.x=x;this.y=y;
        width=w;height=h;
        r=this;
    }
        // true if a corner of a lies inside this rectangle shrunk by ps
        public boolean insetOverlaps (Rect a,int ps) {
            Point a1=new  Point(r.x+ps, r.y+ps);
            Point a4=new  Point(r.x+width-ps, r.y+r.height-ps);

            Point b1=new  Point(a.x+2, a.y);
            Point b2=new  Point(a.x+a.width,a.y);
            Point b3=new  Point(a.x+2,a.y+a.height);
            Point b4=new Point(a.x+a.width,a.y+a.height);
            if(a1.x<=b1.x&&a1.y<=b1.y&&a4.x>=b1.x&&a4.y>=b1.y)
                return true;
            if(a1.x<=b2.x&&a1.y<=b2.y&&a4.x>=b2.x&&a4.y>=b2.y)
                return true;
            if(a1.x<=b3.x&&a1.y<=b3.y&&a4.x>=b3.x&&a4.y>=b3.y)
                return true;
            if(a1.x<=b4.x&&a1.y<=b4.y&&a4.x>=b4.x&&a4.y>=b4.y)
                return true;
       return false;
    }
    // true if a corner of a lies inside this rectangle
    public boolean intersects (Rect a) {
        Point a1=new  Point(r.x, r.y);
        Point a4=new  Point(r.x+width, r.y+r.height);

        Point b1=new  Point(a.x, a.y);
        Point b2=new  Point(a.x+a.width,a.y);
        Point b3=new  Point(a.x,a.y+a.height);
        Point b4=new Point(a.x+a.width,a.y+a.height);
        if(a1.x<=b1.x&&a1.y<=b1.y&&a4.x>=b1.x&&a4.y>=b1.y)
            return true;
        if(a1.x<=b2.x&&a1.y<=b2.y&&a4.x>=b2.x&&a4.y>=b2.y)
            return true;
        if(a1.x<=b3.x&&a1.y<=b3.y&&a4.x>=b3.x&&a4.y>=b3.y)
            return true;
        if(a1.x<=b4.x&&a1.y<=b4.y&&a4.x>=b4.x&&a4.y>=b4.y)
            return true;
   return false;
    }
}
