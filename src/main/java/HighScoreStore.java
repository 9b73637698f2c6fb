import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Each of the game.maxHighscores slots has its own record store holding a score record and a name record,
 * each starting with a boolean.
 */
public class HighScoreStore{
    SantaGameCanvas game;
    static String settings="GameSettings";
    static String[] names= null;
    // The RecordStore used to save the high scores and settings
    RecordStore entry = null;
    static String finalFileName="";
    static int savedScore;
    static byte[] timeData,data;
    /**
     * loadHighScores reads IDs 2 and 1 in every store; these hold because writeRecord recreates a
     * store, so addRecord returns 1 and then 2.
     */
    static int index1= 2;
    static int index2= 1;
    static int bestPlace,top,scanIndex,sc,slot;
    static String enteredName="";
    /**
     * Constructor
     * @param game The game canvas
     */
    public HighScoreStore(SantaGameCanvas game) {
        this.game=game;
        names=new String[game.maxHighscores];
        for(int i=0;i<game.maxHighscores;i++){
            names[i]=game.gm.getClass().getName()+"Data529"+i;
        }
    }

    /**
     * Record a high score.
     *
     * @param name Name of the winning player
     */
    public void recordHighScore(String name) {
         enteredName=name;
        sc=GiftGame.score;
        bestPlace=sc;
        top=-1;
        // Finds the lowest of the first five scores that is below the new score; ties do not
        // count, and a zero score never moves top.
        for(scanIndex=0;scanIndex<=4;scanIndex++){
            if(game.scoreRecord[scanIndex]<bestPlace&&GiftGame.score!=0){
                bestPlace=game.scoreRecord[scanIndex];
                top=scanIndex;
            }
        }

            // top stays -1 when no slot qualifies, and then nothing is written.
            saveHighScore(top  );
    }
    /**
     * Save a high score
     *
     * @param place The slot to write the entry to, or -1 to write none
     */
    public void saveHighScore( int place) {
        int[]  scoreList = new int[4];
        String[] n = new String[4];
         this.slot=place;

           if(slot>=0) writeRecord(sc,slot,enteredName);

       // Reload so nameRecord and scoreRecord show the write before screen 9 is drawn.
       loadHighScores();
            // 9: high score entry screen
            game.state=9;
    }
    /**
     * Load the current set of high scores
     */
    public void loadHighScores() {
        // Each store is opened with create set to true, so a missing slot is made empty and shows
        // "***" with 0. An exception ends the loop and leaves the remaining slots unchanged.
        try {
            // Read the records from the RecordStore
            for(int i=0;i<game.maxHighscores;i++){
                finalFileName="***";
                savedScore=0;

            entry = RecordStore.openRecordStore(names[i],true);
            if (entry.getNumRecords()>0) {
                timeData= entry.getRecord(index2);
                // Create a DataInputStream
                DataInputStream inData =  new DataInputStream(new ByteArrayInputStream(timeData));
                // Now use an ordinary method of the DataStream to read the data back
                boolean gotCorrectValues= inData.readBoolean();
                savedScore = inData.readInt();

                data= entry.getRecord(index1); // read the name record
                // Create a DataInputStream
                inData =  new DataInputStream (new ByteArrayInputStream(data));
                // Now use an ordinary method of the DataStream to read the data back
                gotCorrectValues= inData.readBoolean();
                finalFileName= inData.readUTF();

                entry.closeRecordStore();
            } else {
                 finalFileName="***";
                 savedScore=0;

                entry.closeRecordStore();
            } // end else
            game.nameRecord[i]=finalFileName;
            game.scoreRecord[i]=savedScore;

            } // end for
        }catch (RecordStoreException recordStoreException) {
            // Do nothing
        } // end catch
        catch (IOException ioe) {
// Do nothing
        }
    } // end method


    /**
     * The store is opened with create set to false, so a slot whose store does not yet exist is
     * not written; loadHighScores creates the stores.
     */
    public void writeRecord(int score, int slot, String str) {
        try {

            String fileName=names[slot];

            // open the RecordStore and write the records
            entry = RecordStore.openRecordStore(fileName, false);

            // the ByteArrayOutputStream and its partner are new objects
            ByteArrayOutputStream bStream = new ByteArrayOutputStream();
              DataOutputStream oStream = new DataOutputStream(bStream);
             ByteArrayOutputStream iStream = new ByteArrayOutputStream();
                DataOutputStream oStream2 = new DataOutputStream(iStream);

            try {
                oStream.writeBoolean(true); // write the first value using ordinary methods
                oStream.writeUTF(str);
                data = bStream.toByteArray(); // convert to a byte array
                oStream2.writeBoolean(true); // write the first value using ordinary methods
                oStream2.writeInt(score);
                timeData = iStream.toByteArray(); // convert to a byte array

                if (entry.getNumRecords() == 0) { // no records yet,
                    index2= entry.addRecord(timeData, 0, timeData.length); // first index will be 1
                    index1= entry.addRecord(data, 0, data.length); // second index will be 2

                } else {

                    // Records are replaced by deleting and recreating the store, so the IDs
                    // restart at 1 and 2.
                    entry.closeRecordStore();
                    RecordStore.deleteRecordStore(fileName);
                    entry= RecordStore.openRecordStore(fileName, true);
                    index2= entry.addRecord(timeData, 0, timeData.length); // first index will be 1
                    index1= entry.addRecord(data, 0, data.length); // second index will be 2

                } // end if

                entry.closeRecordStore();
            } catch(IOException ioe1) {
                 // Do nothing
            } // end try/catch

        }catch(RecordStoreNotFoundException recordStoreNotFoundException) {
            // Do nothing
        } // end catch
        catch(RecordStoreException recordStoreException) {
            // Do nothing
        } // end catch

    }

    /**
     * Uses the same static index2 as the score records; after recreation it is 1 in both. An empty
     * store gives sound on (1).
     */
    public void loadSettings() {
        try {
           entry = RecordStore.openRecordStore(settings,true);
            if (entry.getNumRecords()>0) {
                timeData= entry.getRecord(index2);
                DataInputStream inData =  new DataInputStream(new ByteArrayInputStream(timeData));
                boolean gotCorrectValues= inData.readBoolean();
                game.sound = inData.readInt();
            }
            else
                game.sound=1;
                entry.closeRecordStore();

        }catch (  RecordStoreException ioe) {
        }
        catch (IOException ioe) {
        }
    }

    /**
     * The store is opened with create set to false, so nothing is saved until loadSettings has
     * created it.
     */
    public void saveSettings(int value) {
        try {
         entry = RecordStore.openRecordStore(settings, false);
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
          DataOutputStream oStream = new DataOutputStream(bStream);
         try {
            oStream.writeBoolean(true); // write the first value using ordinary methods
            oStream.writeInt(value);
            timeData = bStream.toByteArray(); // convert to a byte array;
            if (entry.getNumRecords() == 0) { // no records yet,
                index2= entry.addRecord(timeData, 0, timeData.length);
            } else {
             entry.closeRecordStore();
             RecordStore.deleteRecordStore(settings);
            entry = RecordStore.openRecordStore(settings, true);
            index2 = entry.addRecord(timeData, 0, timeData.length);

            } // end if
            // The value read back lands in savedScore, which loadHighScores resets for each slot.
            timeData = entry.getRecord(index2);
            DataInputStream inData =  new DataInputStream(new ByteArrayInputStream(timeData));
            boolean gotCorrectValues= inData.readBoolean();
            savedScore = inData.readInt();



            entry.closeRecordStore();

            } catch(IOException ioe) {   }
         }   catch(  RecordStoreNotFoundException recordStoreNotFoundException) {   }
            catch(RecordStoreException recordStoreException) {    }

    }
        // end method
} // end class
