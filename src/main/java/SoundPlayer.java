/*
 * Loads tone-format sounds for the Nokia Sound API and plays them once, keeping the last loaded or
 * played sound in a static field that stop and stopPlayback act on.
 */
import com.nokia.mid.sound.Sound;

import java.io.DataInputStream;

import javax.microedition.midlet.MIDlet;

public class SoundPlayer {

 
  static byte[] soundData = new byte[1000];
  static Sound currentSound = null;
  public SoundPlayer() {
  }
  public static Sound loadSound(MIDlet midlet,String currentFileName) throws Exception {
    DataInputStream is = new DataInputStream(midlet.getClass().getResourceAsStream(currentFileName));
    // One read into the shared 1000-byte buffer; only the d bytes read are copied into a new array
    // for the Sound.
    int d = is.read(soundData);

    byte[] soundDataTrim = new byte[d];
    System.arraycopy(soundData, 0, soundDataTrim, 0, soundDataTrim.length);
    currentSound = new Sound(soundDataTrim,Sound.FORMAT_TONE);
    is.close();
    return currentSound;


  }
     public void stop(){
      currentSound.stop();

    }
  public void stopPlayback() {
    currentSound.stop();
  }

  public static void playSound(Sound s) {

    currentSound=s;
    // A sound already playing is not restarted.
    if (currentSound.getState()!=Sound.SOUND_PLAYING) {

        currentSound.play(1);

    }
  }
}
