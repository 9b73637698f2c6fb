/*
 * Holds the game behind an unlock step before handing control to GameMidlet. startApp reads the
 * saved state from the record store. "true" starts the game at once. "Connect" together with a
 * saved seed goes to code entry. Any other state makes a new seed code, saves it and offers the
 * buy command. Commands are matched by identity against the fields, so each screen rebuilds them.
 * The buy command shows a wait screen and passes the seed to ServerRequest, and onServerReply
 * moves the state on. Every read or write must follow openStore on the right store, because all of
 * them share recordStore.
 */
import java.util.Date;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

public class lock_gprs extends GameMidlet implements CommandListener {

	// UI

	public static Display display2 = null; 
	private Form form;
	private Command exitCommand; 
	private Command continueCommand;
	private Command actionCommand; 
	private TextField codeField;

	// Codes

	private static String seedCode; // Seed code generated on this device.
	private static String enteredCode; // Code value that was entered.

	private static String unlockStore = "rms_isUnlock";     // Stores the unlock / connect state.
	private static String lockCodeStore = "rms_lockCode";   // Stores the seed code.
   
	// RMS operations

	private RecordStore recordStore;
	
	// Application control
	
	private boolean unlocked = false;
	
	// Show lock menu for purchasing.
	
	private void showMainForm() { 
		display2 = Display.getDisplay(this); 
		form = new Form(" MAVI KALE ");
		exitCommand = new Command("CIKIS", Command.EXIT, 0);
		form.addCommand(exitCommand); 
		form.setCommandListener(this); 
		display2.setCurrent(form);
	}

	// Builds the seed code from the raw digits and appends a checksum digit.
	
	private String makeCheckedCode(String newRawCode) {
		// Worked example: for "350123" the split gives "350" and "123", so x=(3+1)%10=4,
		// y=(5+2)%10=7 and z=(0+3)%10=3. That builds "3473123", which drops its last character to
		// "347312". Its digit sum is 20, so the result is "3473120". Input shorter than 3,
		// prefixes longer than 3, and non-digits all end in an exception, which returns "".
		String salt = "";
		try {
			int codeLength = newRawCode.length() - 3;
			String appPartialCode = newRawCode.substring(0, codeLength);
			String finalGeneratedCode = "";
			newRawCode = newRawCode.substring(codeLength);

			int lastDigit = Integer.parseInt(newRawCode.substring(newRawCode.length() - 1));
			// These are the three trailing digits, left to right, of the raw code.
			int secondDigit = Integer.parseInt(newRawCode.substring(newRawCode.length() - 2, newRawCode.length() - 1));
			int firstDigit = Integer.parseInt(newRawCode.substring(newRawCode.length() - 3, newRawCode.length() - 2));

			if (appPartialCode.length() == 1) {
				int x = (Integer.parseInt(appPartialCode) + lastDigit) % 10;
				finalGeneratedCode += (lastDigit + "" + x + "" + newRawCode);
			} else if (appPartialCode.length() == 2) {
				int x = Integer.parseInt(appPartialCode.substring(0, 1));
				int y = Integer.parseInt(appPartialCode.substring(1));
				x = (x + secondDigit) % 10;
				y = (y + lastDigit) % 10;
				finalGeneratedCode += (lastDigit + "" + x + "" + y + "" + newRawCode);
			} else if (appPartialCode.length() == 3) {
				int x = Integer.parseInt(appPartialCode.substring(0, 1));
				int y = Integer.parseInt(appPartialCode.substring(1, 2));
				int z = Integer.parseInt(appPartialCode.substring(2));
				x = (x + firstDigit) % 10;
				y = (y + secondDigit) % 10;
				z = (z + lastDigit) % 10;
				finalGeneratedCode += (lastDigit + "" + x + "" + y + "" + z + "" + newRawCode);
			}

			// The final raw digit is dropped here, and its place is taken by the checksum digit
			// added below.
			finalGeneratedCode = finalGeneratedCode.substring(0, finalGeneratedCode.length() - 1);

			int number = 0;

			for (int i = 0; i < finalGeneratedCode.length(); i++) {
				number += Integer.parseInt(finalGeneratedCode.charAt(i) + "");
			}
			number = number % 10; // Burada number hesaplanıyor.
			finalGeneratedCode += number;

			salt = finalGeneratedCode;
		} catch (Exception e) {
		}
		return salt;
	}

	private boolean checkCode(String CODE) {
		try {
			// Accepts the code when it equals the last seedCode.length() digits of seedCode *
			// 10421 + 1. For a 7-digit seed, that is the remainder mod 10^7. Any parse failure or
			// a null seed returns false.
			int enteredCode = Integer.parseInt(CODE);
			String seedCode = lock_gprs.seedCode;
			int length = seedCode.length(), toAproduct = 1;
			for (int i = 0; i < length; i++)
				toAproduct *= 10;
			if ((Long.parseLong(seedCode) * 10421L + 1L) % toAproduct == enteredCode)
				return true;
		} catch (Exception e) {
		}
		return false;
	}

	// Check whether the app is locked or not.
	
	private void checkUnlockState() {

		String app_state = "false";

		try {
			openStore(unlockStore);
			// readRecord joins every record in the store, and it gives "" when the store is empty.
			app_state = readRecord();
			if (app_state.equals("true")) {
				unlocked = true;
				super.startApp();
			} else {
				showMainForm();

				openStore(lockCodeStore);
				seedCode = readRecord();

				// "Connect" is written when the server replied "false", so a user who already
				// asked for a code returns straight to code entry.
				if (app_state.equals("Connect") && seedCode.length() > 0) {
					showCodeEntry(false);
				} else {

					// Set "connect status" to "not connect".

					try {
						openStore(unlockStore);
						writeRecord("NotConnect");
					} catch (Exception e8) {
					}

					// Generate a code to send server.

					seedCode = "350" + timeDigits(3);
					// This gives a 7-digit code, "350" plus the last 3 digits of the clock in
					// milliseconds, passed through the checksum step.
					seedCode = makeCheckedCode(seedCode);

					// Save unique code.

					try {
						openStore(lockCodeStore);
						writeRecord(seedCode);
					} catch (Exception e9) {
					}

					// This clears whatever an earlier screen appended to the shared form.
					while (form.size() > 0)
						form.delete(0);

					form.append("New Year Machine");

					actionCommand = new Command("DEVAM", Command.SCREEN, 1);

					form.append("Hosgeldiniz.");
					form.append("\nOyununuz, Mavi Kale Kilidi ile korunmaktadir. Satin almak icin lutfen DEVAM a tiklayin.");
					form.append("\nDetayli bilgi: www.mavikale.example");

					form.addCommand(exitCommand);
					form.addCommand(actionCommand);
				}
			}
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}

	private String timeDigits(int count) {
		String generatedCode = "";
		String str = Long.toString(new Date().getTime());
		// Returns the last count decimal digits of the current time in milliseconds.
		generatedCode = str.substring(str.length() - count);
		return generatedCode;
	}

	private void showInstallScreen() {

		while (form.size() > 0)
			form.delete(0);

		form.append("New Year Machine");
		form.append("\nOyununuzun kurulum islemleri gerceklestiriliyor.\n");

		form.append("\nLutfen bekleyin...");
	}

	private void showCodeEntry(boolean warning) {
		
		while (form.size() > 0) form.delete(0);
		
		// The old Command objects are removed before new ones replace the fields. Otherwise they
		// would stay on the form and no longer match in commandAction.
		try { form.removeCommand(continueCommand); } catch (Exception f1) { }
		
		try { form.removeCommand(actionCommand); } catch (Exception f1) { }
		
		try { form.removeCommand(exitCommand); } catch (Exception f2) { }
		
		if (warning) {
			form.append("Hatali Sifre!\nLutfen tekrar deneyin.\n");
			continueCommand = new Command("Tekrar dene", Command.SCREEN, 0);
		} else {
			form.append("Sifreniz, oyunun ucretlendirilecegi SMS ile size ulastirilacaktir. Lutfen sifrenizi girerek islemlerinizi tamamlayin.");
			continueCommand = new Command("Devam", Command.SCREEN, 0);
		}
		codeField = new TextField("Sifre : ", "", 10, TextField.NUMERIC);
		form.append(codeField);
		
		actionCommand = new Command("Yeni sifre al", Command.SCREEN, 1);
		exitCommand = new Command("CIKIS", Command.SCREEN, 2);
		
		form.addCommand(continueCommand);
		form.addCommand(actionCommand);
		form.addCommand(exitCommand);
		
	}

	// Handles the status string replied by the server.
	
	public void onServerReply(String serverReplyStatus) {
		// "true" unlocks and starts the game, "false" asks for a code, and any other reply is
		// treated as a connection failure.
		if (serverReplyStatus.equals("true")) {
			try {
				openStore(unlockStore);
				writeRecord("true");
			} catch (Exception e8) {
			}
			unlocked = true;
			try {
				super.startApp();
			} catch (Exception e5) {
			}
		} else if (serverReplyStatus.equals("false")) {
			try {
				openStore(unlockStore);
				writeRecord("Connect");
			} catch (Exception e8) {
			}
			showCodeEntry(false);
		} else {
			try {
				openStore(unlockStore);
				writeRecord("NotConnect");
			} catch (Exception e8) {
			}
			showConnectionError();
		}
	}

	//***************** Overrides ********************//
	public void startApp() {
		checkUnlockState();
	}

	public void pauseApp() {
		try {
			super.pauseApp();
		} catch (Exception e) {
		}
	}

	public void destroyApp(boolean unconditional) {
		try {
			super.destroyApp(unconditional);
		} catch (Exception e) {
		}
	}
	//***************** End of override ******************//
	
	public void quit2() {
		destroyApp(true);
		this.notifyDestroyed();
	}

	public void commandAction(Command c, Displayable d) {
		// Once unlocked, every command goes to the game's own handler.
		if (unlocked) {
			super.commandAction(c, d);
			return;
		}

		if (c == exitCommand) {
			quit2();
		} else if (c == continueCommand) {
			enteredCode = codeField.getString();
			// Here check user's entered code locally
			// with given seedCode.
			if (checkCode(enteredCode)) {
				try {
					openStore(unlockStore);
					writeRecord("true");
				} catch (Exception f) {
				}
				unlocked = true;
				try {
					super.startApp();
				} catch (Exception e1) {
				}
			} else
				showCodeEntry(true);
		} else if (c == actionCommand) {
			// This is a Buy or Retry button.
			showInstallScreen();
			new ServerRequest(this, seedCode); // seedCode must have a
												// code.
		}
	}

	public void showConnectionError() {

		// Show retry menu.

		while (form.size() > 0)
			form.delete(0);

		form.append("New Year Machine");

		form.append("\nBaglanti Hatasi!\n");
		form.append("\nGPRS baglanti ve ayarlarinizi kontrol ederek tekrar deneyin.");

		// Only the action command is replaced with a retry. The exit and continue commands stay as
		// the previous screen left them.
		try { form.removeCommand(actionCommand); } catch (Exception f1) { }
		
		actionCommand = new Command("Tekrar dene", Command.SCREEN, 1);
		form.addCommand(actionCommand);
		
	}
	
	//******************** RMS *********************//
	
	private void openStore(String storeName) {
		try {
			// A failure to open is swallowed, so recordStore keeps its previous value and the
			// following read or write may throw.
			recordStore = RecordStore.openRecordStore(storeName, true);
		} catch (Exception e) {
		}
	}

	private boolean writeRecord(String str) throws Exception {
		byte[] rec = str.getBytes();
		// Keeps one record: record 1 is overwritten if any record exists, otherwise a record is
		// added. The store is then closed.
		if (recordStore.getNumRecords() > 0)
			recordStore.setRecord(1, rec, 0, rec.length);
		else
			recordStore.addRecord(rec, 0, rec.length);
		closeStore();
		return true;
	}

	private String readRecord() throws Exception {
		String str = "";
		// Each record is copied through a 100-byte buffer.
		byte[] recData = new byte[100];
		int len;
		if (recordStore.getNumRecords() > 0) {
			for (int i = 1; i <= recordStore.getNumRecords(); i++) {
				len = recordStore.getRecord(i, recData, 0);
				str += new String(recData, 0, len);
			}
		} else {
			// The store is closed only on the empty path; with data, it stays open.
			closeStore();
			return "";
		}
		return str;
	}

	private void closeStore() {
		try {
			recordStore.closeRecordStore();
		} catch (Exception e) {
		}
	}
	
	//******************* End RMS **************************//

}
