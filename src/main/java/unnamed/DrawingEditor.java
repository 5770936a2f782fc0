/*
 * Edits the title and category of one note. show fills the title field and the category popup from
 * the given Vector and displays the form. Ok writes both back into the note, has the
 * BrowserListener save and returns to its editor; Cancel returns without writing; Categories opens
 * a CategoryList over the controller's store.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import quicknotes.Painter;

/**
 * Note properties screen: the title and the category of the page's note.
 */
public final class DrawingEditor extends Form implements CommandListener {

    private Painter painter;
    private Note note;
    private BrowserListener controller;
    private Vector categories;
    private TextField titleField = new TextField("Title", "", 64, TextField.ANY);
    private ChoiceGroup categoryGroup = new ChoiceGroup("Category", ChoiceGroup.POPUP);
    private Command okCommand = new Command("Ok", Command.OK, 1);
    private Command cancelCommand = new Command("Cancel", Command.CANCEL, 1);
    private Command categoriesCommand = new Command("Categories", Command.SCREEN, 2);

    public DrawingEditor() {
        super("Note properties");
        append(titleField);
        append(categoryGroup);
        addCommand(okCommand);
        addCommand(cancelCommand);
        addCommand(categoriesCommand);
        setCommandListener(this);
    }

    public final void show(Painter painter, Note note, BrowserListener controller, Vector categories) {
        this.painter = painter;
        this.note = note;
        this.controller = controller;
        this.categories = categories;
        titleField.setString(note.title);
        refresh();
        // note.categoryIndex must be a valid row of categories; it replaces whatever row refresh
        // kept from an earlier note.
        categoryGroup.setSelectedIndex(note.categoryIndex, true);
        painter.setCurrent(this);
    }

    /** Rereads the category names, keeping the selected row. */
    public final void refresh() {
        // Read before deleteAll empties the popup; it is -1 when the popup was empty, as on the
        // first show.
        int selected = categoryGroup.getSelectedIndex();
        categoryGroup.deleteAll();
        for (int i = 0; i < categories.size(); i++) {
            categoryGroup.append((String) categories.elementAt(i), null);
        }
        if (selected >= 0 && selected < categories.size()) {
            categoryGroup.setSelectedIndex(selected, true);
        }
    }

    public final void commandAction(Command c, Displayable d) {
        if (c == okCommand) {
            note.title = titleField.getString();
            // The popup's selected row is stored as the category index, so rows must stay in the
            // order of categories.
            note.categoryIndex = categoryGroup.getSelectedIndex();
            // The note is changed in place before saveNow, so the save sees the new title and
            // category.
            controller.saveNow();
            controller.showEditor();
        } else if (c == cancelCommand) {
            controller.showEditor();
        } else if (c == categoriesCommand) {
            CategoryList list = new CategoryList(painter, this, controller.store);
            list.setCategories(categories);
            painter.setCurrent(list);
        }
    }
}
