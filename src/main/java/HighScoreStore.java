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
    static String savedName="";
    static int savedScore;
    static byte[] scoreData,nameData;
    /**
     * loadHighScores reads IDs 2 and 1 in every store; these hold because writeRecord recreates a
     * store, so addRecord returns 1 and then 2.
     */
    static int nameRecordId= 2;
    static int scoreRecordId= 1;
    static int lowestScore,lowestSlot,scanIndex,newScore,slot;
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
        newScore=GiftGame.score;
        lowestScore=newScore;
        lowestSlot=-1;
        // Finds the lowest of the first five scores that is below the new score; ties do not
        // count, and a zero score never moves lowestSlot.
        for(scanIndex=0;scanIndex<game.maxHighscores;scanIndex++){
            if(game.scoreRecord[scanIndex]<lowestScore&&GiftGame.score!=0){
                lowestScore=game.scoreRecord[scanIndex];
                lowestSlot=scanIndex;
            }
        }

            // lowestSlot stays -1 when no slot qualifies, and then nothing is written.
            saveHighScore(lowestSlot  );
    }
    /**
     * Save a high score
     *
     * @param place The slot to write the entry to, or -1 to write none
     */
    public void saveHighScore( int place) {
         this.slot=place;

           if(slot>=0) writeRecord(newScore,slot,enteredName);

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
                savedName="***";
                savedScore=0;

            entry = RecordStore.openRecordStore(names[i],true);
            if (entry.getNumRecords()>0) {
                scoreData= entry.getRecord(scoreRecordId);
                // Create a DataInputStream
                DataInputStream inData =  new DataInputStream(new ByteArrayInputStream(scoreData));
                // Now use an ordinary method of the DataStream to read the data back
                boolean gotCorrectValues= inData.readBoolean();
                savedScore = inData.readInt();

                nameData= entry.getRecord(nameRecordId); // read the name record
                // Create a DataInputStream
                inData =  new DataInputStream (new ByteArrayInputStream(nameData));
                // Now use an ordinary method of the DataStream to read the data back
                gotCorrectValues= inData.readBoolean();
                savedName= inData.readUTF();

                entry.closeRecordStore();
            } else {
                 savedName="***";
                 savedScore=0;

                entry.closeRecordStore();
            } // end else
            game.nameRecord[i]=savedName;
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
                nameData = bStream.toByteArray(); // convert to a byte array
                oStream2.writeBoolean(true); // write the first value using ordinary methods
                oStream2.writeInt(score);
                scoreData = iStream.toByteArray(); // convert to a byte array

                if (entry.getNumRecords() == 0) { // no records yet,
                    scoreRecordId= entry.addRecord(scoreData, 0, scoreData.length); // first index will be 1
                    nameRecordId= entry.addRecord(nameData, 0, nameData.length); // second index will be 2

                } else {

                    // Records are replaced by deleting and recreating the store, so the IDs
                    // restart at 1 and 2.
                    entry.closeRecordStore();
                    RecordStore.deleteRecordStore(fileName);
                    entry= RecordStore.openRecordStore(fileName, true);
                    scoreRecordId= entry.addRecord(scoreData, 0, scoreData.length); // first index will be 1
                    nameRecordId= entry.addRecord(nameData, 0, nameData.length); // second index will be 2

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
     * Uses the same static scoreRecordId as the score records; after recreation it is 1 in both.
     * An empty store gives sound on (1).
     */
    public void loadSettings() {
        try {
           entry = RecordStore.openRecordStore(settings,true);
            if (entry.getNumRecords()>0) {
                scoreData= entry.getRecord(scoreRecordId);
                DataInputStream inData =  new DataInputStream(new ByteArrayInputStream(scoreData));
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
            scoreData = bStream.toByteArray(); // convert to a byte array;
            if (entry.getNumRecords() == 0) { // no records yet,
                scoreRecordId= entry.addRecord(scoreData, 0, scoreData.length);
            } else {
             entry.closeRecordStore();
             RecordStore.deleteRecordStore(settings);
            entry = RecordStore.openRecordStore(settings, true);
            scoreRecordId = entry.addRecord(scoreData, 0, scoreData.length);

            } // end if
            // The value read back lands in savedScore, which loadHighScores resets for each slot.
            scoreData = entry.getRecord(scoreRecordId);
            DataInputStream inData =  new DataInputStream(new ByteArrayInputStream(scoreData));
            boolean gotCorrectValues= inData.readBoolean();
            savedScore = inData.readInt();



            entry.closeRecordStore();

            } catch(IOException ioe) {   }
         }   catch(  RecordStoreNotFoundException recordStoreNotFoundException) {   }
            catch(RecordStoreException recordStoreException) {    }

    }
        // end method
} // end class
