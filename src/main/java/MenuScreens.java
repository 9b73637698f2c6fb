/*
 * Draws the game canvas's screens outside play: a loading bar over the logo, the main menu, and
 * the controls, about and high score pages. The constructor loads the shared static images and the
 * about text once, reads the canvas size and starts a Snowfall whose draw is layered over every
 * screen except loading. Each page calls drawFrame first (black fill, dark blue fill, red rounded
 * border), then draws its text, then a cyan "Select" label at the bottom left. Menu rows use x 35,
 * top y 9 and a 15 pixel gap set in the constructor.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class MenuScreens {
      static int lastFrame = 0;
      static int width = 0;
      static int height = 0;
      static int selected;
      SantaGameCanvas game;
      static Image logo;
       static Image gifts[];
      static Image soundOnImage , soundOffImage;
      static boolean loaded=false;
      /**
       * x and y give the left edge and top of the first menu row, and gap the row height; drawMenu
       * places row n at y + n*gap.
       */
      static int pageIndex,x,y,gap;
      /**
       * Index 4, "Sound", is the row beside which drawMenu puts the sound on or off icon.
       */
      static  String[] menuOptions = { "Continue", "New game",
     "Game controls",  "High scores", "Sound",   "About","Exit"    };

   static   int curFrame=0;
   static  int[]  stateIntervals;
   Snowfall snowfall;
   static String[] aboutData=new String[10];
    public MenuScreens(SantaGameCanvas game) {
        pageIndex=0;
        x=35;y=9;gap=15;
        this.game=game;
        width=  game.getWidth();
        height =  game.getHeight();
        gifts=new Image[2];
       stateIntervals=new int[2];
        try {
            soundOnImage = Image.createImage("/sound1.png");
            soundOffImage = Image.createImage("/sound0.png");
           logo=Image.createImage("/logo.png");
            gifts[0]=Image.createImage("/gift2.png");
            gifts[1]=Image.createImage("/gift1.png");


            loadAbout();
                        // loaded becomes true only when every image and the about text were read
                        // without an exception; a failure is printed and leaves any image after
                        // the failing one unset.
                        loaded=true;
        } catch (Exception ex) {
            System.out.println("error in GameInterface"+ex);

        }
        snowfall=new Snowfall(game);
        snowfall.init();
    }

    public void drawLoading(Graphics g){

        g.setColor(0x0);
        g.fillRect(0,0,width,height);
         g.drawImage(logo,(width/2)-(logo.getWidth()/2),(height/2)-(logo.getHeight()/2),Graphics.TOP|Graphics.LEFT);
          g.setColor(0xffffff);
        g.fillRect(4,113,120,10);
                   g.setColor(0xff0000);
    		// Integer division comes first: with loadFramesTotal 7, 120/7 = 17, so the full bar is 119
    		// pixels wide. loadFramesTotal must not be zero, and above 120 the bar stays empty.
    		g.fillRect(4,113,(120/game.loadFramesTotal)*game.loadFrames,10);
        g.setColor(0xfcff00);
        g.drawRect(4,113,120,10);

    }
     public void drawBackground(Graphics g){
            g.setColor(0x0000a7);
            g.fillRect(0,0,width,height);

        }
    public void drawFrame(Graphics g){

    g.setColor(0x000000);
    g.fillRect(0,0,width,height);
    drawBackground(g);
    g.setColor(0xFF0000);
    g.drawRoundRect(5,5,width-10,height-10,10,10)  ;
}




     public void drawMenu(Graphics g){
       // Drops the canvas's title image reference whenever the menu is drawn.
       if(game.titlePic!=null) game.titlePic=null;
       drawFrame(g);
       g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL));
       int firstIndex;
       // With menuload, "Continue" is row 0. Without it, the list starts at "New game" one row
       // higher, so selected maps to menuOptions[selected+1].
       if(game.menuload) firstIndex=0;else firstIndex=1;
      g.setColor(0xFFFFFF);
      for(int i=firstIndex;i<7;i++){
         if(game.menuload)
         g.drawString(menuOptions [i],x,y+(i*gap),Graphics.TOP|Graphics.LEFT );
         else
         g.drawString(menuOptions [i],x,y+((i-1)*gap),Graphics.TOP|Graphics.LEFT );
      }
      // The icon sits on the "Sound" row: row 4 with Continue listed, row 3 without, 2 pixels
      // below the row top.
      if(game.sound==1)
         if(game.menuload)
          g.drawImage(soundOnImage,90,y+(gap*4)+2,Graphics.TOP|Graphics.HCENTER );
         else
          g.drawImage(soundOnImage,90,y+(gap*3)+2,Graphics.TOP|Graphics.HCENTER );
      else
        if(game.menuload)
          g.drawImage(soundOffImage,90,y+(gap*4)+2,Graphics.TOP|Graphics.HCENTER );
        else
           g.drawImage(soundOffImage,90,y+(gap*3)+2,Graphics.TOP|Graphics.HCENTER );
      // Alternates the two gift images on each call, so the cursor animates as the menu is
      // repainted.
      curFrame=(curFrame==0)?1 :0;
      g.drawImage(gifts[curFrame],x-gifts[0].getWidth()-10,y+(selected*gap),Graphics.TOP|Graphics.HCENTER );
       g.setColor(0xff0000);
       // Redraws the selected option in red over its white text; e.g. without menuload, selected 0
       // is row 0 and shows "New game".
       if(game.menuload)
       g.drawString(menuOptions [(selected)],x,y+(selected*gap),Graphics.TOP|Graphics.LEFT );
       else
       g.drawString(menuOptions [selected+1],x,y+(selected*gap),Graphics.TOP|Graphics.LEFT );

       g.setColor(0x9dffff);
       g.drawString("Select", 8, 113, Graphics.TOP | Graphics.LEFT);

      snowfall.draw(g);

 }

    public void drawControls(Graphics g){
         drawFrame(g);
        g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL));
        g.setColor(0x9dffff);
        g.drawString("Game controls", width/2, 15, Graphics.BOTTOM | Graphics.HCENTER);


         g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL));
        g.setColor(0xFFFFFF);
        g.drawString("Number keys", width/2, 25, Graphics.TOP | Graphics.HCENTER) ;
        g.drawString("2    Move santa up", 10, 39, Graphics.TOP|Graphics.LEFT);
        g.drawString("4    Move santa left", 10, 53, Graphics.TOP|Graphics.LEFT);
        g.drawString("6    Move santa right", 10, 67, Graphics.TOP|Graphics.LEFT);
        g.drawString("8    Move santa down", 10, 81, Graphics.TOP|Graphics.LEFT);
        g.drawString("5    Fire", 10, 95, Graphics.TOP|Graphics.LEFT);

        g.setColor(0x9dffff);
        g.drawString("Select", 8, 113, Graphics.TOP | Graphics.LEFT);
            snowfall.draw(g);
    }

     // reads the about lines, separated by '~'
     public void loadAbout(){
      String line="";
      int index=0;
 try {
            // A missing resource gives a null stream, whose read throws outside the IOException
            // catch here; the constructor's catch then stops loading.
            InputStream in = getClass().getResourceAsStream("/about.txt");
             byte[] buf=new byte[1];
            // Reads one byte at a time and turns each byte into its own String with the default
            // encoding.
            while(in.read(buf)!=-1){
                      // Each '~' ends a line into the next aboutData slot; text after the last '~'
                      // is not stored, and only ten slots exist.
                      if((new String(buf)).equals("~")){
                          aboutData[index]=line;
                          line="";index++;
                      }else
                      line+=(new String(buf));

            }

          in.close();
    }catch (IOException e) { e.printStackTrace(); }
  }
      public void drawAbout(Graphics g){
        drawFrame(g);
        g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL));
        g.setColor(0x9dffff);
        g.drawString("About", width/2, 15, Graphics.BOTTOM | Graphics.HCENTER);

         g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL));
        g.setColor(0xFFFFFF);
         // Lines are 13 pixels apart from y 20, and drawing stops at the first empty slot.
         for(int i=0;i<aboutData.length;i++){
                if(aboutData[i]!=null)
                 g.drawString(aboutData[i], 10,20+(i*(13)), Graphics.TOP|Graphics.LEFT);
                else
                break;
         }
         g.setColor(0x9dffff);
        g.drawString("Select", 8, 113, Graphics.TOP | Graphics.LEFT);
         snowfall.draw(g);
    }
    public void drawHighScores(Graphics g){
        drawFrame(g);
g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL));
         g.setColor(0x9dffff);
         g.drawString("High scores", width/2, 15, Graphics.BOTTOM | Graphics.HCENTER);

         g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL));
         g.setColor(0xffffff);
         g.drawString("Name            Score", 20, 22, Graphics.TOP|Graphics.LEFT);
          // One row per slot, 13 pixels apart from y 38: name at x 20 and score at x 90, from the
          // arrays that HighScoreStore.loadHighScores fills.
          for(int i=0;i<game.maxHighscores;i++){
               g.drawString(""+game.nameRecord[i], 20, 38+(i*13), Graphics.TOP|Graphics.LEFT);
               g.drawString(""+game.scoreRecord[i], 90, 38+(i*13), Graphics.TOP|Graphics.LEFT);
          }

         g.setColor(0x9dffff);
        g.drawString("Select", 8, 113, Graphics.TOP | Graphics.LEFT);
         snowfall.draw(g);

     }

}
