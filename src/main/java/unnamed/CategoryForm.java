package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Form that asks for a category name, new or renamed.
 */
public final class CategoryForm extends Form {

    public Command saveCommand = new Command("Save", Command.OK, 1);
    public Command cancelCommand = new Command("Cancel", Command.CANCEL, 1);
    /**
     * The field caps names at 32 characters.
     */
    private TextField nameField = new TextField("Name", "", 32, TextField.ANY);

    public CategoryForm() {
        super("Category");
        append(nameField);
        addCommand(saveCommand);
        addCommand(cancelCommand);
    }

    /** null starts with an empty name, for a new category. */
    public final void setCategoryName(String name) {
        nameField.setString(name == null ? "" : name);
    }

    public final String getCategoryName() {
        // The text as typed, which may be empty.
        return nameField.getString();
    }
}
