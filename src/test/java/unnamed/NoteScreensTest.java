/*
 * Drives the note screens through the AppTest helpers and checks the results in canvas.store. It
 * covers the note editor's Ok and Cancel, the properties screen with its title field and category
 * list, and the category browser, which lists the pages of one category and opens one of them.
 * setProperties is shared by two tests and ends by waiting for a BrowserListener screen.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class NoteScreensTest extends AppTest {

    /**
     * Runs action 3 and returns the NoteEditor that waitFor reports, so the editor belongs to
     * whichever page is current at the call.
     */
    private NoteEditor openEditor() throws Exception {
        action(3);
        return (NoteEditor) waitFor(NoteEditor.class);
    }

    @Test
    public void okKeepsTheTypedNoteAndCancelDropsIt() throws Exception {
        NoteEditor editor = openEditor();
        editor.setString("buy milk");
        // Ok must write the typed text into page 1's note, which is checked through the store
        // rather than the editor.
        press(editor, "okCommand");
        waitFor(BrowserListener.class);
        assertEquals("buy milk", canvas.store.loadPage(1).body);
        // Reopening must show the saved body; the change typed next is then cancelled and must
        // leave page 1's body as it was.
        editor = openEditor();
        assertEquals("buy milk", editor.getString());
        editor.setString("changed");
        press(editor, "cancelCommand");
        waitFor(BrowserListener.class);
        assertEquals("buy milk", canvas.store.loadPage(1).body);
    }

    /** More, a title, the category list: New, Edit, Return, then Ok. */
    private void setProperties(String title, String newCategory) throws Exception {
        press(openEditor(), "moreCommand");
        DrawingEditor properties = (DrawingEditor) waitFor(DrawingEditor.class);
        ((TextField) get(properties, "titleField")).setString(title);
        press(properties, "categoriesCommand");
        CategoryList list = (CategoryList) waitFor(CategoryList.class);
        press(list, "newCommand");
        CategoryForm form = (CategoryForm) waitFor(CategoryForm.class);
        // Saves the name with a trailing "?" first, so the Edit step below has to replace it, and
        // the check on the choice group proves that the edit was kept and not just the add.
        form.setCategoryName(newCategory + "?");
        // Save is handed to the list's commandAction with the form as its source, rather than
        // being pressed on the form.
        list.commandAction(form.saveCommand, form);
        waitFor(CategoryList.class);
        // The new category is the last entry, and selecting it makes Edit act on it.
        list.setSelectedIndex(list.size() - 1, true);
        press(list, "editCommand");
        // No waitFor follows Edit, because the test expects Edit to reuse the CategoryForm object
        // fetched after New.
        form.setCategoryName(newCategory);
        list.commandAction(form.saveCommand, form);
        press(list, "returnCommand");
        waitFor(DrawingEditor.class);
        // After Return, the properties screen's choice group must already list the renamed
        // category last; selecting it and pressing Ok assigns it to the note.
        ChoiceGroup group = (ChoiceGroup) get(properties, "categoryGroup");
        assertEquals(newCategory, group.getString(group.size() - 1));
        group.setSelectedIndex(group.size() - 1, true);
        press(properties, "okCommand");
        waitFor(BrowserListener.class);
    }

    @Test
    public void thePropertiesSetTheTitleAndANewCategory() throws Exception {
        setProperties("Shopping", "Errands");
        Note note = canvas.store.loadPage(1);
        assertEquals("Shopping", note.title);
        // An index of 1 means the new category went in after the single entry already present.
        assertEquals(1, note.categoryIndex);
        // The store is closed before restart, so the category check reads what was saved rather
        // than the live index.
        canvas.store.close();
        restart();
        assertEquals("Errands", canvas.store.index.categories.elementAt(1));
    }

    @Test
    public void findByCategoryOpensAPageOfIt() throws Exception {
        // Page 2 is made and given the title Second and the category Work, a third page follows,
        // and then two Previous steps return to page 1.
        menu(0);
        setProperties("Second", "Work");
        menu(0);
        menu(1);
        menu(1);
        assertEquals(1, page());
        // Sleeping 5 ms puts drawn after every earlier timestamp, so the final modified check
        // passes only if page 1 was saved after this rectangle.
        Thread.sleep(5);
        long drawn = System.currentTimeMillis();
        tool(3);
        drag(40, 100, 140, 160);
        // Adds a third category with no pages straight into the live index, so the browser shows
        // it as entry 2.
        canvas.store.index.categories.addElement("Empty");
        menu(7);
        CategoryBrowser browser = (CategoryBrowser) get(canvas, "categoryBrowser");
        List categories = (List) waitFor(List.class);
        categories.setSelectedIndex(0, true);
        press(browser, "selectCategoryCmd", categories);
        List pages = (List) get(browser, "pageList");
        waitFor(pages);
        // Category 0 must list two pages with page 1 first, shown as <untitled>; only page 2 was
        // moved to Work.
        assertEquals(2, pages.size());
        assertEquals("<untitled>", pages.getString(0));
        press(browser, "backCmd", pages);
        waitFor(categories);
        categories.setSelectedIndex(1, true);
        press(browser, "selectCategoryCmd", categories);
        assertEquals(1, pages.size());
        assertEquals("Second", pages.getString(0));
        // Choosing the single Work page must open page 2, and page 1's modified time shows that
        // the rectangle drawn there was saved on the way.
        press(browser, "selectPageCmd", pages);
        waitFor(BrowserListener.class);
        assertEquals(2, page());
        assertTrue(canvas.store.loadPage(1).modified.getTime() >= drawn);
        // A category without pages lists none, and Select there stays on the list.
        menu(7);
        waitFor(categories);
        categories.setSelectedIndex(2, true);
        press(browser, "selectCategoryCmd", categories);
        waitFor(pages);
        assertEquals(0, pages.size());
        press(browser, "selectPageCmd", pages);
        assertSame(pages, current());
        press(browser, "backCmd", pages);
        waitFor(categories);
        menu(7);
        waitFor(categories);
        // Cancel from the category list must return to the canvas, still on page 2.
        press(browser, "cancelCmd", categories);
        waitFor(BrowserListener.class);
        assertEquals(2, page());
    }
}
