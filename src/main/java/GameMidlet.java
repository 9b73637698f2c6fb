/*
 * Runs the game as a MIDlet: startApp shows a SantaGameCanvas, and a small form takes a player's
 * name for the high score table. The form's Save command reaches commandAction, which hands the
 * name to the canvas's highScores and shows the canvas again; quit clears the display before
 * leaving.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet implements CommandListener {

    public Display display = Display.getDisplay(this);
    public SantaGameCanvas game;

    public void createGame() {

        game = new SantaGameCanvas(this);
    }

    protected void startApp() {
        // The first startApp builds the canvas; a resume after pauseApp keeps it.
        if (game == null) createGame();
        display.setCurrent(game);
    }

    protected void pauseApp() {
    }

    private Form nameForm;
    private Command saveCommand;
    TextField nameField;

    public void showNameForm() {
        nameForm =new Form("    High score    ");
        nameForm.append("Enter your name");
        // Names are limited to three characters of any kind.
        nameField=new TextField("","",3,TextField.ANY);
        nameForm.append(nameField);
        // Save has type BACK, which is the type commandAction branches on.
        saveCommand=new Command("Save",Command.BACK,1);
        nameForm.addCommand(saveCommand);
        nameForm.setCommandListener(this);
        display.setCurrent(nameForm);
    }

    protected void destroyApp(boolean unconditional) {
        System.gc();
        display.setCurrent(null);
    }

    public void quit() {
        // Cleanup runs first because the platform does not call destroyApp after notifyDestroyed.
        destroyApp(true);
        notifyDestroyed();
    }

    public void commandAction(Command com, Displayable dis) {
        if (com.getCommandType() == Command.EXIT) {
            destroyApp(true);
        } else if (com.getCommandType() == Command.BACK) {
            // 9: high score entry screen, 2: menu
            if (game.state == 9) {
                game.state = 2;
                game.menuload = false;
                game.repaint();
                game.serviceRepaints();
            } else {
                // From the form, recordHighScore ends by setting state 9, so the canvas shown next
                // is the high score screen; a later BACK in state 9 takes the upper branch back to
                // the menu.
                game.highScores.enteredName = nameField.getString();
                game.highScores.recordHighScore(game.highScores.enteredName);
                game.menuload = false;
            }
            display.setCurrent(game);
            
        }
    }
}
