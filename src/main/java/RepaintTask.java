/**
 * Timer task that repaints the canvas on each run; during play (state 6, gameRunning), runs where
 * drawCount is a multiple of 6 take 2 from the timer, and zero or below ends the game.
 */
class RepaintTask extends java.util.TimerTask  {

  private SantaGameCanvas canvas;
  public RepaintTask(SantaGameCanvas cv) {
    canvas = cv;
  }

  public final void run(){
    canvas.repaint();
    // 6: game is being played
    if(canvas.state==6&&GiftGame.gameRunning)
       if((canvas.game.drawCount%6)==0){
        canvas.game.timer.totalTime-=2;
        canvas.game.timer.setTime(canvas.game.timer.totalTime);
        if(canvas.game.timer.totalTime<=0) GiftGame.gameOver=true;
    }
  }

}
