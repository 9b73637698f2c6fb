/*
 * Runs the lock MIDlet against a local HTTP server and checks its paths. The first start stores a
 * seven-digit code and NotConnect, and an unpaid answer leads to code entry. It also covers a
 * connection error and its retry, a wrong code, a restart in the Connect state and exit. A "true"
 * answer opens the game and its name form. Any server started is stopped after every test.
 */
import com.sun.net.httpserver.HttpServer;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LockTest {

    HttpServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop(0);
    }

    /**
     * Reads record 1 of the named store as text; the store must already exist, since it is opened
     * without being created.
     */
    static String stored(String store) throws Exception {
        RecordStore records = RecordStore.openRecordStore(store, false);
        String value = new String(records.getRecord(1));
        records.closeRecordStore();
        return value;
    }

    static void waitForText(final String text) throws Exception {
        Emulator.waitFor(text, () -> Emulator.formText().indexOf(text) >= 0);
    }

    /** Starts the lock and buys with DEVAM, against the stand-in server. */
    void buy() throws Exception {
        server = PurchaseServer.start(new PurchaseServer());
        Emulator.start("lock_gprs");
        waitForText("Hosgeldiniz.");
        Emulator.choose("DEVAM");
        waitForText("Sifreniz");
        // Waits for the form's second item, the TextField that a code is typed into.
        Emulator.waitFor("the code field", () -> ((Form) Emulator.current()).size() == 2);
    }

    @Test
    public void firstStartSavesSeedAndShowsPurchaseForm() throws Exception {
        Emulator.start("lock_gprs");
        waitForText("Hosgeldiniz.");
        assertTrue(Emulator.formText().startsWith(" MAVI KALE "));
        assertEquals("NotConnect", stored("rms_isUnlock"));
        assertTrue(stored("rms_lockCode").matches("[0-9]{7}"));
    }

    @Test
    public void devamWithUnpaidServerGivesCodeEntry() throws Exception {
        buy();
        assertEquals("Connect", stored("rms_isUnlock"));
    }

    @Test
    public void devamWithNoServerGivesConnectionErrorAndRetryAsksAgain() throws Exception {
        server = PurchaseServer.start(new PurchaseServer());
        // Stopping the server at once leaves the proxy properties pointing at a port that no
        // longer answers, so DEVAM fails to connect.
        server.stop(0);
        Emulator.start("lock_gprs");
        waitForText("Hosgeldiniz.");
        Emulator.choose("DEVAM");
        waitForText("Baglanti Hatasi!");
        // The fresh server moves the proxy to its new port, so the retry reaches it.
        server = PurchaseServer.start(new PurchaseServer());
        Emulator.choose("Tekrar dene");
        waitForText("Sifreniz");
    }

    @Test
    public void wrongCodeAsksAgainAndNewCodeAsksServer() throws Exception {
        buy();
        ((TextField) ((Form) Emulator.current()).get(1)).setString("123");
        Emulator.choose("Devam");
        waitForText("Hatali Sifre!");
        Emulator.choose("Yeni sifre al");
        waitForText("Sifreniz");
    }

    @Test
    public void restartInConnectGoesToCodeEntry() throws Exception {
        buy();
        // Record stores stay across the restart, so the Connect flag saved by buy sends the lock
        // straight to code entry.
        Emulator.restart();
        waitForText("Sifreniz");
    }

    @Test
    public void exitLeavesTheProgram() throws Exception {
        final Object lock = Emulator.start("lock_gprs");
        waitForText("Hosgeldiniz.");
        Emulator.choose("CIKIS");
        Emulator.waitFor("the lock to end", () -> org.microemu.MIDletBridge.getCurrentMIDlet() != lock);
    }

    @Test
    public void paidStartsGameAndNameFormSaves() throws Exception {
        // This server answers "true", which the lock stores as its flag and takes as leave to
        // start the game.
        server = PurchaseServer.start(new PurchaseServer() {
            String answer() {
                return "true";
            }
        });
        final GameMidlet midlet = (GameMidlet) Emulator.start("lock_gprs");
        waitForText("Hosgeldiniz.");
        Emulator.choose("DEVAM");
        Emulator.waitFor("the game", () -> Emulator.current() == midlet.game);
        assertEquals("true", stored("rms_isUnlock"));
        Emulator.waitFor("the title", () -> SantaGameCanvas.state == 1);
        // Sets a nonzero score by hand and opens the name form directly, without playing.
        GiftGame.score = 30;
        midlet.showNameForm();
        midlet.nameField.setString("ABC");
        Emulator.choose("Save");
        assertEquals(9, SantaGameCanvas.state);
        Emulator.waitFor("the table", () -> Emulator.current() == midlet.game);
        assertEquals("ABC", SantaGameCanvas.nameRecord[0]);
        assertEquals(30, SantaGameCanvas.scoreRecord[0]);
    }
}
