/*
 * Edits a note's text in a TextBox of at most 255 characters and routes four commands. Ok and More
 * copy the text into note.body and call saveNow before moving on, Cancel leaves the note
 * untouched, and the colour command opens the shared colour picker in background mode. show must
 * run before Ok, Cancel or More, since it supplies the note, controller, painter and categories
 * they use.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import quicknotes.Painter;

/**
 * Note text editing screen.
 */
public final class NoteEditor extends TextBox implements CommandListener
{
    private Note note;
    private ColorPicker colorPicker;
    private DrawingEditor drawingEditor;
    private Command okCommand, cancelCommand, moreCommand, colourCommand;
    private Vector categories;
    private BrowserListener controller;
    private Painter painter;
    
    public NoteEditor(ColorPicker colorPicker)
    {
        // A note body longer than this 255-character capacity makes setString in show throw
        // IllegalArgumentException.
        super("Notes", "", 255, TextField.ANY);
        this.colorPicker = colorPicker;
        // One drawing editor per text editor, reused on every More.
        drawingEditor = new DrawingEditor();
        okCommand = new Command("Ok", Command.OK, 1);
        cancelCommand = new Command("Cancel", Command.CANCEL, 1);
        moreCommand = new Command("More", Command.SCREEN, 3);
        colourCommand = new Command("Background color", Command.SCREEN, 4);
        addCommand(okCommand);
        addCommand(cancelCommand);
        addCommand(moreCommand);
        addCommand(colourCommand);
        setCommandListener(this);
    }
    
    /**
     * Display editor with given text and callbacks.
     */
    public final void show(Painter painter, Note note, 
                            BrowserListener controller, Vector categories)
    {
        // Stored before the screen appears, because commandAction reads these fields on the next
        // command.
        this.note = note;
        this.controller = controller;
        this.painter = painter;
        this.categories = categories;
        setString(note.body);
        Display.getDisplay(painter).setCurrent(this);   
    }
    
    /**
     * Command button listener.
     */
    public final void commandAction(Command cmd, Displayable disp)
    {
        // Ok stores the edited text into the note before notifying the controller, so saveNow
        // already sees the new body.
        if (cmd == okCommand) {
            note.body = getString();
            controller.saveNow();
            controller.showEditor();
        } else if (cmd == cancelCommand) {
            // Text typed since show is discarded, since note.body is not written.
            controller.showEditor();
        } else if (cmd == moreCommand) {
            note.body = getString();
            controller.saveNow();
            // Gets the same painter, note, controller and categories this editor was shown with,
            // after the text is saved.
            drawingEditor.show(painter, note, controller, categories);
        } else if (cmd == colourCommand) {
            // Unlike Ok and More, this branch does not copy the typed text into note.body.
            colorPicker.setBackgroundMode(true);
            Display.getDisplay(painter).setCurrent(colorPicker); 
        }
    }
}
