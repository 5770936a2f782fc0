/*
 * Lets the user pick a category from the index and then a page in that category, and passes the
 * page number to the listener. show() fills the category list, attaches the commands and shows
 * that list. commandAction then runs a two-screen flow: choosing a category fills the page list
 * from index.pagesInCategory, and choosing a page maps its list position back to a page number
 * through the same call. selectedCategory carries the chosen category from the first screen to the
 * second.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import quicknotes.Painter;

/**
 * Renders categories, asks user to select a category, selects a page, passes the chosen page to the listener
 * 
 */
public final class CategoryBrowser implements CommandListener {

    private Header index;
    private List categoryList;
    private List pageList;
    private Painter painter;
    private Command selectCategoryCmd = new Command("Select", Command.OK, 1);
    private Command cancelCmd = new Command("Cancel", Command.CANCEL, 1);
    private Command selectPageCmd = new Command("Select", Command.OK, 1);
    private Command backCmd = new Command("Back", Command.CANCEL, 1);
    private BrowserListener listener;
    /**
     * Category index chosen on the first screen, set by the category Select command and read again
     * when a page is chosen.
     */
    private int selectedCategory;

    public CategoryBrowser(Painter painter, BrowserListener listener, Header index) {
        this.index = index;
        this.painter = painter;
        this.listener = listener;
        this.categoryList = new List("Select a category", List.EXCLUSIVE);
        this.pageList = new List("Select a page", List.EXCLUSIVE);
    }

    public final void show() {
        // Both lists are emptied first so that a second call to show does not append the
        // categories again.
        categoryList.deleteAll();
        pageList.deleteAll();

        Vector cats = index.categories;
        for (int i = 0; i < cats.size(); i++) {
            String category = (String) cats.elementAt(i);
            categoryList.append(category, null);
        }
        categoryList.addCommand(selectCategoryCmd);
        categoryList.addCommand(cancelCmd);
        pageList.addCommand(selectPageCmd);
        pageList.addCommand(backCmd);
        categoryList.setCommandListener(this);
        pageList.setCommandListener(this);
        painter.setCurrent(categoryList);
    }

    public final void commandAction(Command c, Displayable d) {
        if (c == selectCategoryCmd) {
            // The list position is used directly as the category index, so it relies on the list
            // order matching index.categories as appended in show.
            selectedCategory = categoryList.getSelectedIndex();

            Vector pages = index.pagesInCategory(selectedCategory);
            pageList.deleteAll();
            for (int i = 0; i < pages.size(); i++) {
                int pageNr = ((Integer) pages.elementAt(i)).intValue();
                Note note = index.getNote(pageNr);
                String title = note.title;

                // An empty title gets a placeholder so the entry is not blank.
                if (title.length() == 0) {
                    pageList.append("<untitled>", null);
                } else {
                    pageList.append(title, null);
                }
            }
            painter.setCurrent(pageList);
        } else if (c == cancelCmd) {
            listener.showEditor();
        } else if (c == selectPageCmd && pageList.getSelectedIndex() >= 0) {
            int selectedIndex = pageList.getSelectedIndex();
            // The vector is fetched again rather than kept, so list entry k maps to
            // pages.elementAt(k), in the same order used to fill the list.
            Vector pages = index.pagesInCategory(selectedCategory);
            int pageNr = ((Integer) pages.elementAt(selectedIndex)).intValue();
            listener.openPage(pageNr);
        } else if (c == backCmd) {
            // Back shows the category list again without refilling it, so the earlier selection is
            // kept.
            painter.setCurrent(categoryList);
        }
    }
}
