/*
 * Animates 50 snowflakes from paint, with a wind that changes sides from level 2 on. initFlakes
 * must run before paint, since it creates the random source and the position arrays. Each paint
 * draws every flake, then moves it for the next frame, so movement follows the repaint rate; the
 * thread from startThread only sleeps pause milliseconds in a loop.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

class SnowEffect implements Runnable{
    GiftGame game;
    Thread thread;
    Random  random;
    static int step;
    static int[]  cx,cy;
    static int flakes,   drift,xx,pause;
    static int repetitions=0,state=0;
    public  void  initFlakes(){
        random=new Random();
        flakes=50;
        pause=10;
        cx=new int[flakes];
        cy=new int[flakes];
        for(int i=0;i<flakes;i++){
            // nextInt()%(w/2) ranges from -(w/2-1) to w/2-1, so with width 128 flakes start at x 1
            // to 127, and likewise in y.
            cx[i]=game.screenW/2+random.nextInt()%(game.screenW/2);
             cy[i]=game.screenH/2+random.nextInt()%(game.screenH/2);
        }
        step=0;
    }
    public void startThread(){
        if(thread==null){
            thread=new Thread(this);
            thread.start();
        }
    }
    public void run(){
        while(thread!=null){
            try {
                Thread.sleep(pause);
            } catch (InterruptedException ex) {
                break;
            }
        }
    }
    public void paint(Graphics g){
        g.setColor(0xffffff);

        for(int i=0;i<flakes;i++){
            g.fillArc(cx[i],cy[i],2,1,0,360);
                cx[i]+=  drift+(random.nextInt()%2);
                // Falls 1 to 3 pixels: nextInt()%6 is -5 to 5, plus 5 gives 0 to 10, divided by 5
                // gives 0 to 2.
                cy[i]+=1+((random.nextInt()%6+5)/5) ;

            if(cx[i]>=game.screenW)
               cx[i]=0;
            if(cx[i]<0)
              cx[i]=game.screenW-1;
            if(cy[i]>=(game.screenH )||cy[i]<0){
              cx[i]=Math.abs(random.nextInt()%game. screenW);
              cy[i]=0;
            }
        }
        // from level 2 on, the wind direction changes with the repetition count
        if(game.level>1){
        // Wind states run 0, -1, 1, -2, 2 and back to 0 at repetitions 150, 300, 550, 800 and
        // 1050; the later checks need the exact count, and at 1300 the count returns to 150 to
        // repeat the cycle.
        if( state==0 && repetitions>=150  )
            state=-1;
        if(state==-1  && repetitions==300)
            state=1;
        if(state==1 && repetitions==550)
            state=-2;
        if(state==-2&& repetitions==800)
            state=2;
        if(state==2 && repetitions==1050)
            state=0;
        if(repetitions==1300)
                 repetitions=150;
        }
        switch(state){
            case 0: drift=0; xx=0;
                break;
            case -1: drift=-1;  xx=-4;
                break;
            case 1: drift=1;   xx=4;
                break;

            case -2: drift=-2;  xx=-6;
                break ;
            case 2: drift=2;   xx=6;
                break;

        }

    }
    public SnowEffect(GiftGame app) {
        this.game=app;
    }
}
