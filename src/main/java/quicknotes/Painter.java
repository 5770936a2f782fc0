/*
 * Starts the note application: the first startApp builds the BrowserListener canvas from this
 * MIDlet, and each later start, as after a pause, shows the same canvas again. The two setCurrent
 * methods let other screens switch the display through this MIDlet.
 */
package quicknotes;

import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.BrowserListener;

/**
 * The MIDlet: shows the note canvas, and the other screens for it.
 */
public final class Painter extends MIDlet {

    private BrowserListener canvas;

    protected final void startApp() throws MIDletStateChangeException {
        if (canvas == null) {
            try {
                canvas = new BrowserListener(this);
            } catch (IOException e) {
                // A failed canvas load is reported to the platform as a failed start, keeping only
                // the exception's message.
                throw new MIDletStateChangeException(e.getMessage());
            }
        }
        setCurrent(canvas);
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(boolean unconditional) {
    }

    public final void setCurrent(Displayable next) {
        Display.getDisplay(this).setCurrent(next);
    }

    public final void setCurrent(Alert alert, Displayable next) {
        Display.getDisplay(this).setCurrent(alert, next);
    }
}
