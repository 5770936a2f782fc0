/*
 * Collects a subject and a destination address on a form, then passes the address, the image given
 * to show, the ApplicationID property, the info alert and the return screen to a new
 * MmsSendThread. Cancel, or the Dismiss command of the info alert, goes back to the screen given
 * at construction. show stores the image that Send passes on, so it must run before the form is
 * used.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * MMS sending dialogue.
 */
public final class MmsSender implements CommandListener
{
    private MIDlet midlet;
    private Displayable returnScreen;
    /**
     * Static, so every instance shares these two commands; commandAction tells them apart by
     * reference.
     */
    private static Command cancelCommand = new Command("Cancel", Command.EXIT, 2);
    private static Command sendCommand = new Command("Send", Command.ITEM, 1);
    private Display display;
    private String appId;
    private TextField subjectField, addressField;
    private Alert errorAlert, infoAlert;
    private Displayable form = null;
    
    public Image image;
    
    public MmsSender(MIDlet midlet, Displayable returnScreen)
    {
        this.midlet = midlet;
        this.returnScreen = returnScreen;
        // Read once and passed unchanged to each send thread; it is null if the application
        // descriptor does not define the property.
        appId = midlet.getAppProperty("ApplicationID");
        display = Display.getDisplay(midlet);
        Form f = new Form("Send MMS");
        subjectField = new TextField("Subject:", null, 256, TextField.ANY);
        f.append(subjectField);
        addressField = new TextField("Destination Address: ", "mms://",
                                        256, TextField.ANY);
        f.append(addressField);
        f.addCommand(cancelCommand);
        f.addCommand(sendCommand);
        f.setCommandListener(this);
        errorAlert = new Alert("MMS", null, null, AlertType.ERROR);
        errorAlert.setTimeout(5000);
        infoAlert = new Alert("MMS", null, null, AlertType.INFO);
        infoAlert.setTimeout(5000);
        // Only the info alert gets this listener, so its Dismiss command reaches commandAction and
        // returns to returnScreen.
        infoAlert.setCommandListener(this);
        form = f;
    }
    
    public final void show(Image image)
    {
        this.image = image;
        Display.getDisplay(midlet).setCurrent(form);
    }
    
    /**
     * Command button listener.
     */
   public final void commandAction(Command c, Displayable d)
    {
        // Any exception from either branch is printed and otherwise dropped, leaving the current
        // screen as it is.
        try {
            if (c == cancelCommand || c == Alert.DISMISS_COMMAND) 
                Display.getDisplay(midlet).setCurrent(returnScreen);
            else if (c == sendCommand)
                sendMessage();    
        } catch(Exception e) { e.printStackTrace(); }
    }

    private void sendMessage()
    {
        try {
            String address = addressField.getString();
            String info = "Sending message to " + address + "...";
            // The alert text is set before the thread starts; the alert itself goes to the thread
            // along with returnScreen.
            infoAlert.setString(info);
            new MmsSendThread(address, image, appId, midlet,
                                infoAlert, returnScreen).start();
        } catch(IllegalArgumentException e) {
            // An IllegalArgumentException raised while the send is set up shows its message for
            // five seconds; with one-argument setCurrent the display then goes back to the screen
            // shown before the alert.
            errorAlert.setString(e.getMessage());
            display.setCurrent(errorAlert);
        }
    }
}
