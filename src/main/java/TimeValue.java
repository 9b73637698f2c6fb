/**
 * Splits a time counted in tenths of a second into minutes, seconds and tenths times ten; e.g. 754
 * gives 1, 15 and 40.
 */
public class TimeValue{
	int minutes,seconds,tenths,totalTime;
	public TimeValue(int totalTime){
		this.totalTime=totalTime;
		setTime(totalTime);
		
	}
	public void setTime(int time){
		int tt=time;
		time=time/10;
		minutes=time/60;
		seconds=Math.abs(minutes*60-time);
		tenths=Math.abs(tt-(minutes*60*10)-(seconds*10));
		tenths*=10;
	}
		
	
}
