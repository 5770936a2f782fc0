/*
 * Shows a Vector of category names as an exclusive list and lets the user add or rename entries
 * through one CategoryForm. The list and the form both report to commandAction. It uses mode to
 * remember whether the form was opened by New or Edit, and selectedIndex to remember which row is
 * being renamed. On save, the list and the Vector change together, store.saveIndex() is called and
 * the list is shown again. Return refreshes the properties form and switches back to it.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

import quicknotes.Painter;

public final class CategoryList extends List implements CommandListener
{
	private Painter painter;
	private PageStore store;
	private DrawingEditor propertiesForm;
	private CategoryForm editForm;
	/**
	 * This is the caller's Vector itself, so additions and renames made here change the caller's
	 * Vector too.
	 */
	private Vector categories;
	private Command returnCommand = new Command("Return", Command.EXIT, 1);
	private Command editCommand = new Command("Edit", Command.OK, 1);
	private Command newCommand = new Command("New", Command.OK, 2);
	private int mode = 0;
	private int selectedIndex = -1;

	public CategoryList(Painter painter, DrawingEditor propertiesForm, PageStore store)
	{
		super("Manage Categories", List.EXCLUSIVE);
		this.painter = painter;
		this.propertiesForm = propertiesForm;
		this.store = store;
		this.addCommand(this.returnCommand);
		this.addCommand(this.newCommand);
		this.addCommand(this.editCommand);
		this.setCommandListener(this);
		this.editForm = new CategoryForm();
		this.editForm.setCommandListener(this);
	}

	/**
	 * Replaces every row with the names in categories, in order; each element must be a String or
	 * the cast throws.
	 */
	public final void setCategories(Vector categories)
	{
		this.categories = categories;
		this.deleteAll();

		for (int i = 0; i < categories.size(); i++)
		{
			this.append((String) categories.elementAt(i), null);
		}
	}

	public final void commandAction(Command command, Displayable displayable)
	{
		if (command == this.returnCommand)
		{
			this.propertiesForm.refresh();
			this.painter.setCurrent(this.propertiesForm);
		}
		else if (command == this.newCommand)
		{
			this.mode = 1;
			this.editForm.setCategoryName(null);
			this.painter.setCurrent(this.editForm);
		}
		else if (command == this.editCommand && this.getSelectedIndex() >= 0)
		{
			this.mode = 2;
			this.selectedIndex = this.getSelectedIndex();
			this.editForm.setCategoryName(this.getString(this.selectedIndex));
			this.painter.setCurrent(this.editForm);
		}
		else if (command == this.editForm.cancelCommand)
		{
			this.painter.setCurrent(this);
		}
		else if (command == this.editForm.saveCommand)
		{
			// Mode 1 (New) appends to the end of both the list and the Vector. Otherwise the row
			// chosen by Edit is replaced at the same index in both, which keeps them aligned.
			if (this.mode == 1)
			{
				this.append(this.editForm.getCategoryName(), null);
				this.categories.addElement(this.editForm.getCategoryName());
			}
			else
			{
				this.categories.setElementAt(this.editForm.getCategoryName(), this.selectedIndex);
				this.set(this.selectedIndex, this.editForm.getCategoryName(), null);
			}

			// Storage failures are only printed; the edited names stay in memory and the list is
			// shown again either way.
			try
			{
				this.store.saveIndex();
			}
			catch (RecordStoreNotOpenException e)
			{
				e.printStackTrace();
			}
			catch (InvalidRecordIDException e)
			{
				e.printStackTrace();
			}
			catch (RecordStoreException | IOException e)
			{
				e.printStackTrace();
			}

			this.painter.setCurrent(this);
		}
	}
}
