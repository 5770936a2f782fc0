/*
 * Provides a full-screen canvas that edits one stored page of figures at a time. All figures of
 * the page are drawn into an offscreen buffer image the size of the page. paint copies the visible
 * window of that buffer, offset by scrollX and scrollY, below a 32 pixel header, then draws the
 * figure being created, dragged or last added on top. The mode field drives pointer input: a press
 * picks a mode, a drag acts on it, and a release finishes it and mostly returns to mode 0. Page
 * commands save the current page through the PageStore before loading or replacing it. redraw
 * rebuilds the buffer after changes that remove or reorder figures.
 */
package unnamed;

import java.io.IOException;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import quicknotes.Painter;

public final class BrowserListener extends Canvas {
   /**
    * Creates figures from a tool index, answers hit tests for the tool and action buttons and
    * menus, and paints the toolbar with either menu open.
    */
   private ItemFactory toolbar;
   private ToolBar header;
   /**
    * Used to reach the Display for screen switches and to end the application.
    */
   public Painter painter;
   private NoteEditor noteEditor;
   private ColorPicker colorPicker;
   public MmsSender mmsSender;
   /**
    * Persists pages and settings; pages are numbered from 1.
    */
   public PageStore store;
   /**
    * One-based number of the page being edited, kept between 1 and store.getPageCount() by the
    * page commands.
    */
   private int pageIndex;
   //Notes related 
   private Vector notes;
   /**
    * Properties of the current page: width and height (the buffer size), background color and
    * modified date.
    */
   private Note currentNote;
   private CategoryBrowser categoryBrowser;
   /**
    * Page-sized image of the figures; while a figure is selected it is rebuilt without that figure
    * so paint can draw it on top as it moves.
    */
   private Image buffer;
   private int width;
   private int height;
   /** Height of the drawing area below the 32 pixel header */
   private int viewHeight;
   /**
    * When true, paint draws the whole frame (background, header, buffer, toolbar); otherwise only
    * the overlay for the current mode is drawn.
    */
   private boolean dirty = true;
   /**
    * Set by drawing and moving figures; when set, the page's modified date is stamped before the
    * next save and the flag is cleared.
    */
   private boolean modified = false;
   //Pen
   private int penColor = 16777215;
   private int penSize = 2;
   //Selected
   private int selection = 0;
   private int selectionType = 0;
   //Dragged
   private int dragIndex = -1;
   /**
    * Last pointer x in screen coordinates; dragY holds y with the 32 pixel header already
    * subtracted. Moves and scrolls use the change since this point.
    */
   private int dragX = 0;
   private int dragY = 0;
   private Figure currentFigure;
   /**
    * Top-left corner of the visible window inside the buffer, in page pixels.
    */
   private int scrollX = 0;
   private int scrollY = 0;
   /**
    * 0 idle, 1 pointer down in the drawing area, 2 pointer down on the header, 3 tools menu, 4
    * actions menu, 5 page menu, 6 pen size box, 7 exit dialog.
    */
   private int mode = 0;
   public ConfirmDialog exitDialog = new ConfirmDialog();
   /**
    * True while a key-driven figure is collecting keys, so keyReleased keeps sending keys to
    * currentFigure even when the selected tool is not a key tool.
    */
   private boolean inputActive = false;

   /** Creates the canvas and loads the stored pages.
    */
   public BrowserListener(Painter painter) throws IOException {
	  this.painter = painter;
	  this.mmsSender = new MmsSender(painter, this);
	  this.colorPicker = new ColorPicker(this);
	  setFullScreenMode(true);
	  this.width = this.getWidth();
	  this.height = this.getHeight();
	  this.viewHeight = this.height - 32;
	  this.noteEditor = new NoteEditor(colorPicker);
	  // Both bars get the 32 pixel header height, the same offset subtracted from pointer y
	  // throughout.
	  toolbar = new ItemFactory(32, this.width, this.height);
	  header = new ToolBar(32, this.width);
	  store = new PageStore();
	  store.open(toolbar);
	  this.categoryBrowser = new CategoryBrowser(painter, this, store.index);
	  //Start with an empty page when the store has none
	  if (store.getPageCount() == 0) {
		 notes = new Vector();
		 currentNote = new Note();
		 store.addPage(notes, currentNote);
		 pageIndex = 1;
	  } else {
		 // Settings are restored only when pages exist; a fresh store keeps the field defaults for
		 // pen color and size.
		 colorPicker.setRecentColors(store.loadRecentColors());
		 pageIndex = store.getCurrentPage();
		 penColor = store.getPenColor();
		 penSize = store.getPenSize();
		 notes = store.loadItems(pageIndex);
		 currentNote = store.loadPage(pageIndex);
	  }
	  // Figures are hit-tested at page coordinates, so the shared image is as large as the page.
	  Offscreen.create(this.currentNote.width, this.currentNote.height);
	  // Builds the buffer before the first paint; paint and the pointer handlers use buffer
	  // without checking it.
	  this.redraw();
   }

   /**
    * Screen layout is the header at y 0 to 31 and the buffer window below it; the switch then adds
    * the overlay for the current mode.
    */
   public final void paint(Graphics graphics) {
	  if (dirty) {
		 dirty = false;
		 //Clear Background.
		 graphics.setColor(currentNote.backgroundColor);
		 graphics.fillRect(0, 0, width, height);
		 //Page header
		 header.paint(graphics, penSize, penColor, pageIndex, store.getPageCount(), mode == 5, mode == 6);
		 graphics.setColor(16777215);
		 //The actual Buffer
		 graphics.drawRegion(buffer, scrollX, scrollY, width, viewHeight, 0, 0, 32, Graphics.TOP | Graphics.LEFT);
		 toolbar.paint(graphics, selectionType, mode == 3, mode == 4);
	  }
	  switch (mode) {
		 case 0:

		 // The buffer lacks the selected figure, so the window is copied again and the figure is
		 // drawn highlighted on top.
		 if (dragIndex != -1) {
			graphics.drawRegion(buffer, scrollX, scrollY, width, viewHeight, 0, 0, 32, Graphics.TOP | Graphics.LEFT);
			//paint normal clip
			graphics.setClip(0, 32, width, viewHeight);
			// Maps page coordinates to the screen by subtracting the scroll and adding the header
			// height; the later translate undoes it exactly.
			graphics.translate(-scrollX, 32 - scrollY);
			/** Takes the selected note, and paint it over the buffer */
			Figure f;
			f = (Figure) notes.elementAt(dragIndex);
			f.draw(graphics, true);
			//reset clip
			graphics.translate(scrollX, scrollY - 32);
			graphics.setClip(0, 0, width, height);
		 } else {
			// In scroll mode only the buffer window is shown, without drawing the last figure over
			// it.
			if (selectionType == 1) {
			   if (selection == -4) {
				  graphics.drawRegion(buffer, scrollX, scrollY, width, viewHeight, 0, 0, 32, Graphics.TOP | Graphics.LEFT);
				  break;
			   }
			}
			//No selection here
			if (notes.size() > 0) {
			   graphics.setClip(0, 32, width, height - 32);
			   graphics.translate(-scrollX, 32 - scrollY);
			   /** Takes the last note, and paint it over the buffer */
			   Figure figure = (Figure) notes.elementAt(notes.size() - 1);
			   figure.draw(graphics, false);
			   graphics.translate(scrollX, scrollY - 32);
			   graphics.setClip(0, 0, width, height);
			}
		 }
		 break;
		 case 1:
		 //Draw the figure being created over the buffer
		 if (selectionType == 0) {
			graphics.setClip(0, 32, width, height - 32);
			graphics.translate(-scrollX, 32 - scrollY);
			// The figure is given the buffer as well as the graphics to draw its preview.
			currentFigure.drawPreview(graphics, this.buffer);
			graphics.translate(scrollX, scrollY - 32);
			graphics.setClip(0, 0, width, height);
		 } else {
			if (dragIndex != -1) {
			   graphics.drawRegion(buffer, scrollX, scrollY, width, viewHeight, 0, 0, 32, Graphics.TOP | Graphics.LEFT);
			   //paint normal clip
			   graphics.setClip(0, 32, width, height - 32);
			   graphics.translate(-scrollX, 32 - scrollY);
			   /** Takes the selected note, and paint it over the buffer */
			   Figure f;
			   f = (Figure) notes.elementAt(dragIndex);
			   f.draw(graphics, true);
			   //reset clip
			   graphics.translate(scrollX, scrollY - 32);
			   graphics.setClip(0, 0, width, height);
			} else if (selectionType == 1) {
			   if (selection == -4) {
				  graphics.drawRegion(buffer, scrollX, scrollY, width, viewHeight, 0, 0, 32, Graphics.TOP | Graphics.LEFT);
				  break;
			   }
			}
		 }
		 break;
		 // A press on the header waits for the release, where pointerReleased decides what was
		 // hit.
		 case 2:
		 break;
		 case 3:
		 case 4: {
			toolbar.paint(graphics, selectionType, mode == 3, mode == 4);
			break;
		 }
		 case 5:
		 case 6: {
			header.paint(graphics, penSize, penColor, pageIndex, store.getPageCount(), mode == 5, mode == 6);
			break;
		 }
		 case 7:
		 exitDialog.drawDialog(graphics, "Do you want to exit", "from QuickNotes?", this.width);
		 break;
	  }
   }

   /**
    * Presses at y 32 or lower on screen go to the drawing area and switch to mode 1; presses in
    * the header switch to mode 2.
    */
   public final void pointerPressed(int x, int y) {
	  switch (mode) {
		 case 0:
		 //Area to add singleNote
		 if (y >= 32) {
			// Converts to drawing-area coordinates; adding scrollX and scrollY then gives page
			// coordinates, the space figures live in.
			int adjustedY = y - 32;
			mode = 1;
			// Tool type 1 is a pointer-drawn figure that starts here; keyReleased handles tool
			// type 2.
			if (selectionType == 0 && this.toolbar.getToolType(selection) == 1) {
			   //Drawable note.
			   currentFigure = this.toolbar.createFigure(selection);
			   currentFigure.setStart(x + scrollX, adjustedY + scrollY);
			   currentFigure.setColor(this.penColor);
			   currentFigure.setPenSize(this.penSize);
			   currentFigure.setStyle(0);
			   dragIndex = -1;
			   this.repaint();
			} else if (selectionType == 1 && selection == -4) {
			   //Move Mode
			   dragX = x;
			   dragY = adjustedY;
			} else if (selectionType == 1) {
			   // Other actions record the start point and select the topmost figure under the
			   // pointer.
			   dragX = x;
			   dragY = adjustedY;
			   selectNoteAt(adjustedY + scrollY, x + scrollX);
			}
		 } else {
			//Header
			mode = 2;
		 }
		 break;
		 case 3:
		 case 4:
		 case 5:
		 case 7:
		 // Menus and the exit dialog drop the selection; mode 6 skips this by entering at the next
		 // case, so a new pen size can still be applied to the selected figure.
		 dragIndex = -1;
		 case 6:
		 return;
	  }
   }

   /**
    * Takes page coordinates with y first. Searches from the end of notes, so the topmost figure
    * under the point wins.
    */
   private void selectNoteAt(int y, int x) {
	  boolean hasSelection = this.dragIndex != -1;
	  this.dragIndex = -1;
	  for (int index = this.notes.size() - 1; index >= 0; index--) {
		 Figure figure = (Figure) this.notes.elementAt(index);
		 if (figure.isHit(x, y)) {
			this.dragIndex = index;
			break;
		 }
	  }
	  if (dragIndex != -1) {
		 // This buffer is sized to the page, as in redraw.
		 this.buffer = Image.createImage(this.currentNote.width, this.currentNote.height);
		 Graphics dbg = buffer.getGraphics();
		 dbg.setColor(currentNote.backgroundColor);
		 dbg.fillRect(0, 0, buffer.getWidth(), buffer.getHeight());
		 for (int index = 0; index < this.notes.size(); index++) {
			if (index != dragIndex) {
			   Figure f;
			   f = (Figure) notes.elementAt(index);
			   f.draw(dbg, false);
			}
		 }
		 this.dirty = true;
		 this.repaint();
		 return;
	  }
	  // A miss after an earlier selection rebuilds the full buffer so the formerly selected figure
	  // is drawn back in; a miss with no earlier selection changes nothing.
	  if (hasSelection) {
		 dirty = true;
		 this.redraw();
	  }
   }

   /**
    * Only mode 1 reacts; other modes return or fall out of the switch.
    */
   public final void pointerDragged(int x, int y) {
	  switch (mode) {
		 case 0:
		 case 3:
		 case 4:
		 case 5:
		 case 7:
		 return;
		 case 1:
		 //Select
		 if (selectionType == 0 && this.toolbar.getToolType(selection) == 1 && y >= 32) {
			//Drawable note
			if (y < 32) {
			   y = 32;
			}
			// y is clamped to the header edge so the figure never reaches above the visible
			// window.
			currentFigure.dragTo(x + scrollX, y - 32 + scrollY);
			modified = true;
			this.repaint();
		 } else if (selectionType == 1) {
			Figure figure;
			if (y < 32) {
			   y = 32;
			}
			int adjustedY = y - 32;
			if (selection == -1 && dragIndex != -1) {
			   //Move selected
			   figure = (Figure) this.notes.elementAt(dragIndex);
			   modified = true;
			   // Moves by the change since the last event, then moves the anchor; dragging x from
			   // 50 to 53 to 58 moves the figure by 3 and then by 5.
			   figure.moveBy(x - this.dragX, adjustedY - dragY);
			   this.dragX = x;
			   dragY = adjustedY;
			} else if (selection == -2) {
			   /** Selection; (re)takes the snapshot */
			   selectNoteAt(adjustedY + scrollY, x + scrollX);
			} else if (selection == -4) {
			   // Dragging the finger moves the view the opposite way. Each axis is accepted on its
			   // own, only while the offset stays at 0 or more and the buffer still extends past
			   // the view. For example, scrollX 10 with a drag of +20 gives -10, which is
			   // rejected.
			   int newScrollX = this.scrollX - (x - this.dragX);
			   int newScrollY = this.scrollY - (adjustedY - dragY);
			   if (buffer.getWidth() - newScrollX > this.width && newScrollX >= 0) {
				  this.scrollX = newScrollX;
			   }
			   if (buffer.getHeight() - newScrollY > this.viewHeight && newScrollY >= 0) {
				  this.scrollY = newScrollY;
			   }
			   this.dragX = x;
			   this.dragY = adjustedY;
			}
			this.repaint();
			return;
		 } else if (selection == -2) {
			if (y < 32) {
			   y = 32;
			}
			this.selectNoteAt(y - 32 + scrollY, x + scrollX);
		 }
	  }
   }

   /**
    * Release ends the gesture of the current mode; several branches fall to a single repaint at
    * the end.
    */
   public final void pointerReleased(int x, int y) {
	  Canvas toRepaint;
	  switch (mode) {
		 case 0:
		 return;
		 case 1:
		 if (selectionType == 0 && this.toolbar.getToolType(selection) == 1) {
			//Fully created. Draws a new note over Buffer
			if (y < 32) {
			   y = 32;
			}
			int adjustedY = y - 32;
			// Only a real tool index adds the figure; it is drawn straight into the buffer because
			// an appended figure lies above all others.
			if (selection >= 0) {
			   currentFigure.setEnd(x + scrollX, adjustedY + scrollY);
			   notes.addElement(currentFigure);
			   currentFigure.draw(this.buffer.getGraphics(), false);
			   modified = true;
			}
			this.repaint();
		 } else if (selectionType == 1) {
			if (y < 32) {
			   y = 32;
			}
			int adjustedY = y - 32;
			if (selection == -1 && dragIndex != -1) {
			   //Move end
			   Figure figure = (Figure) this.notes.elementAt(dragIndex);
			   //aplies the offset
			   figure.moveBy(x - dragX, adjustedY - dragY);
			   modified = true;
			   dragX = 0;
			   dragY = 0;
			   this.redraw();
			   this.repaint();
			} else if (selection == -2) {
			   /** Selection; (re)takes the snapshot */
			   this.selectNoteAt(adjustedY + scrollY, x + scrollX);
			   // The figure under the release point is removed; the buffer was already rebuilt
			   // without it by selectNoteAt, so no redraw is needed.
			   if (dragIndex != -1) {
				  this.notes.removeElementAt(dragIndex);
				  dragIndex = -1;
			   }
			   this.repaint();
			} else if (selection == -4) {
			   //is it on its limits?.. within a valid area?
			   int newScrollX = this.scrollX - (x - dragX);
			   int newScrollY = this.scrollY - (adjustedY - dragY);
			   if (buffer.getWidth() - newScrollX > this.width && newScrollX >= 0) {
				  this.scrollX = newScrollX;
			   }
			   if (buffer.getHeight() - newScrollY > this.viewHeight && newScrollY >= 0) {
				  this.scrollY = newScrollY;
			   }
			   this.repaint();
			}
		 }
		 mode = 0;
		 return;
		 case 2: {
			int index;
			// Hit tests run in order: tools button, actions button, page menu button, pen size
			// box, then the header buttons.
			if ((index = this.toolbar.hitToolsButton(x, y)) >= 0) {
			   mode = 3;
			} else if ((index = this.toolbar.hitActionsButton(x, y)) >= 0) {
			   mode = 4;
			} else if ((index = this.header.hitPageMenuButton(x, y)) >= 0) {
			   mode = 5;
			} else if (header.isInPenSizeBox(x, y)) {
			   mode = 6;
			} else {
			   switch (this.header.buttonAt(x, y)) {
				  case 0:
				  colorPicker.setBackgroundMode(false);
				  Display.getDisplay(painter).setCurrent(this.colorPicker);
				  mode = 0;
				  break;
				  case 1:
				  // Removes the last added figure; redraw is needed because the buffer still
				  // contains it.
				  if (this.notes.size() > 0) {
					 notes.removeElementAt(notes.size() - 1);
					 this.redraw();
				  }
				  mode = 0;
				  break;
				  case 2:
				  mode = 7;
				  break;
			   }
			}
			toRepaint = this;
			break;
		 }
		 case 3:
		 int index;
		 // A miss closes the menu and keeps the previous selection.
		 if ((index = this.toolbar.toolAt(x, y)) >= 0) {
			selection = index;
			selectionType = 0;
		 }
		 mode = 0;
		 dirty = true;
		 toRepaint = this;
		 break;
		 case 4: {
			if ((index = this.toolbar.actionAt(x, y)) >= 0) {
			   // Actions are stored negated so they cannot be confused with tool indices 0 and up.
			   selection = -index;
			   selectionType = 1;
			   // The page is saved first so the note editor works on the current content.
			   if (selection == -3) {
				  store.savePage(pageIndex, notes, currentNote);
				  noteEditor.show(painter, currentNote, this, store.index.categories);
			   }
			}
			mode = 0;
			dirty = true;
			toRepaint = this;
			break;
		 }
		 case 5: {
			index = this.header.pageCommandAt(x, y);
			// handleMenu sets the mode and repaints on its own, so the shared repaint is skipped.
			handleMenu(index);
			return;
		 }
		 case 6: {
			// A result of 0 or more is the new pen size, also applied to the selected figure,
			// which paint draws over the buffer.
			if ((index = this.header.penSizeAt(x, y, penSize)) >= 0) {
			   penSize = index;
			   if (dragIndex != -1) {
				  Figure figure;
				  figure = (Figure) notes.elementAt(dragIndex);
				  figure.setPenSize(index);
			   }
			}
			mode = 0;
			dirty = true;
			toRepaint = this;
			break;
		 }
		 case 7: {
			// Button 1 saves the page and settings, closes the store and ends the application.
			if ((index = exitDialog.buttonAt(x, y)) == 1) {
			   if (modified) {
				  currentNote.modified = new Date();
				  modified = false;
			   }
			   store.savePage(pageIndex, notes, currentNote);
			   store.saveSettings(pageIndex, penSize, penColor);
			   store.close();
			   exitApp();
			   return;
			} else {
			   // Any other button result returns with the dialog still shown; -1 closes it and
			   // returns to mode 0.
			   if (index != -1) {
				  return;
			   }
			   mode = 0;
			   dirty = true;
			   toRepaint = this;
			}
			break;
		 }
		 default:
		 return;
	  }
	  toRepaint.repaint();
   }

   /**
    * Runs a page menu command; a negative command closes the menu and repaints.
    */
   private void handleMenu(int command) {
	  if (command >= 0) {
		 switch (command) {
			case 0:
			if (modified) {
			   currentNote.modified = new Date();
			   modified = false;
			}
			this.store.savePage(pageIndex, this.notes, this.currentNote);
			this.notes = new Vector();
			this.currentNote = new Note();
			//Changes are in the same collour, so force a diferent one
			if (this.penColor == currentNote.backgroundColor) {
			   // Keeps the pen visible on the new background, e.g. a background of 0 gives a pen
			   // of 16777215, and 16777215 gives 0.
			   this.penColor = 16777215 - currentNote.backgroundColor;
			}
			// The new page is empty, so the buffer is only filled with the background instead of
			// calling redraw.
			this.buffer = Image.createImage(this.currentNote.width, this.currentNote.height);
			Graphics dbg = buffer.getGraphics();
			dbg.setColor(currentNote.backgroundColor);
			dbg.fillRect(0, 0, buffer.getWidth(), buffer.getHeight());
			// The empty page is stored under the next number, which becomes the current page.
			store.updatePage(++pageIndex, notes, currentNote);
			mode = 0;
			dirty = true;
			scrollX = scrollY = 0;
			this.repaint();
			return;
			case 1:
			// At the first page nothing is saved or loaded, but the buffer is still rebuilt.
			if (pageIndex > 1) {
			   if (modified) {
				  currentNote.modified = new Date();
				  modified = false;
			   }
			   this.store.savePage(pageIndex, notes, currentNote);
			   --pageIndex;
			   scrollX = scrollY = 0;
			   notes = this.store.loadItems(pageIndex);
			   currentNote = this.store.loadPage(pageIndex);
			}
			this.redraw();
			mode = 0;
			return;
			case 2:
			if (pageIndex < store.getPageCount()) {
			   if (modified) {
				  currentNote.modified = new Date();
				  modified = false;
			   }
			   this.store.savePage(pageIndex, notes, currentNote);
			   ++pageIndex;
			   scrollX = scrollY = 0;
			   notes = this.store.loadItems(pageIndex);
			   currentNote = this.store.loadPage(pageIndex);
			}
			this.redraw();
			mode = 0;
			return;
			case 3:
			if (modified) {
			   currentNote.modified = new Date();
			   modified = false;
			}
			this.store.savePage(pageIndex, notes, currentNote);
			Vector copia = new Vector();
			Figure current;
			// The new page keeps only figures that are not selectable, each added as its copy(),
			// and reuses the same currentNote object.
			for (int cont = 0; cont < notes.size(); cont++) {
			   current = (Figure) notes.elementAt(cont);
			   if (!current.isSelectable()) {
				  copia.addElement(current.copy());
			   }
			}
			notes = copia;
			store.updatePage(++pageIndex, notes, currentNote);
			scrollX = scrollY = 0;
			this.redraw();
			mode = 0;
			return;
			case 4:
			store.deletePage(pageIndex);
			// Clamps to the new count, e.g. deleting page 3 of 3 shows page 2; deleting the only
			// page creates a fresh empty page 1.
			if (pageIndex > store.getPageCount()) {
			   pageIndex = store.getPageCount();
			}
			if (store.getPageCount() == 0) {
			   notes = new Vector();
			   currentNote = new Note();
			   this.store.updatePage(1, this.notes, this.currentNote);
			   pageIndex = 1;
			} else {
			   notes = this.store.loadItems(pageIndex);
			   currentNote = this.store.loadPage(pageIndex);
			}
			scrollX = scrollY = 0;
			this.redraw();
			mode = 0;
			return;
			case 5:
			this.store.savePage(pageIndex, notes, currentNote);
			mmsSender.show(buffer);
			// Leaves the switch to set mode 0 below, without a repaint.
			break;
			case 6:
			this.store.savePage(pageIndex, this.notes, this.currentNote);
			// This system property is only set when the FileConnection API is present on the
			// device.
			String version = System.getProperty("microedition.io.file.FileConnection.version");
			if (version == null) {
			   Alert alert = new Alert(null, "File Connection API is not available", null, AlertType.ERROR);
			   Display.getDisplay(painter).setCurrent(alert, this);
			} else {
			   PageExporter pageExp = new PageExporter(painter, store);
			   pageExp.show(this, pageIndex);
			}
			mode = 0;
			return;
			case 7:
			this.store.savePage(pageIndex, this.notes, this.currentNote);
			categoryBrowser.show();
			break;
			case 8:
			store.savePage(pageIndex, notes, currentNote);
			Alert alert = new Alert("Information", "Quicknotes v 1.2.0.1 db 0.0.0.4\n\nwww.app-site.example/quick\n\nAlex Sample", null, AlertType.INFO);
			// The alert stays for 8000 milliseconds, then the display returns to this canvas.
			alert.setTimeout(8000);
			Display.getDisplay(painter).setCurrent(alert, this);
			mode = 0;
			return;
		 }
		 mode = 0;
	  } else {
		 mode = 0;
		 dirty = true;
		 this.repaint();
	  }
   }

   /**
    * Keys first go to a key-driven figure: a new one is created on the first key, and later keys
    * reach it while inputActive is set.
    */
   public final void keyReleased(int keyCode) {
	  if (selectionType == 0 && selection >= 0 && (toolbar.getToolType(selection) == 2 || inputActive)) {
		 if (!inputActive) {
			currentFigure = toolbar.createFigure(selection);
			currentFigure.setColor(this.penColor);
			currentFigure.setPenSize(this.penSize);
		 }
		 int behavior;
		 // onKey returns 2 when the figure is finished and 1 while input continues.
		 if ((behavior = currentFigure.onKey(this, keyCode)) == 2) {
			// A finished selectable figure is kept at index 0, replacing a selectable figure
			// already there or inserted in front; redraw is needed since it lies under all others.
			if (currentFigure.isSelectable() && this.notes.size() > 0) {
			   Figure figure = (Figure) this.notes.elementAt(0);
			   if (figure.isSelectable()) {
				  this.notes.setElementAt(currentFigure, 0);
			   } else {
				  this.notes.insertElementAt(currentFigure, 0);
			   }
			   this.redraw();
			} else {
			   // Other finished figures are appended and drawn straight into the buffer.
			   notes.addElement(currentFigure);
			   currentFigure.draw(this.buffer.getGraphics(), false);
			   repaint();
			}
			this.inputActive = false;
		 } else if (behavior == 1) {
			inputActive = true;
		 }
		 this.repaint();
		 return;
	  }
	  int gameAction;
	  // The game actions UP, LEFT, RIGHT and DOWN each scroll by one pixel. The cases fall through
	  // on purpose, and each action stops at the first check that matches it.
	  switch (gameAction = this.getGameAction(keyCode)) {
		 case UP:
		 if (scrollY > 0) {
			--scrollY;
		 }
		 case LEFT:
		 case RIGHT:
		 if (gameAction == UP) {
			break;
		 }
		 if (gameAction == LEFT) {
			if (scrollX > 0) {
			   --scrollX;
			}
			break;
		 }
		 // With a buffer 300 wide and a view 240 wide, scrollX stops at 60.
		 if (this.buffer.getWidth() - scrollX > this.width) {
			++scrollX;
		 }
		 case DOWN:
		 if (gameAction != DOWN) {
			break;
		 } else if (buffer.getHeight() - scrollY > viewHeight) {
			++scrollY;
		 }
		 case 0:
		 case 3:
		 case 4:
		 default:
		 break;
	  }
	  dirty = true;
	  repaint();
   }

   /** Rebuilds the buffer with all figures of the page
    */
   private void redraw() {
	  // A new image each call lets the buffer follow the current page's size after page switches.
	  this.buffer = Image.createImage(this.currentNote.width, this.currentNote.height);
	  Graphics g = this.buffer.getGraphics();
	  g.setColor(this.currentNote.backgroundColor);
	  g.fillRect(0, 0, this.buffer.getWidth(), this.buffer.getHeight());
	  Figure f;
	  for (int index = 0; index < this.notes.size(); index++) {
		 f = (Figure) this.notes.elementAt(index);
		 f.draw(g, false);
	  }
	  this.dirty = true;
	  this.repaint();
   }

   /**
    * Forces a full frame when the canvas is shown again after another screen.
    */
   public final void showNotify() {
	  dirty = true;
   }

   /**
    * Places currentFigure the same way as the finished-figure branch of keyReleased and ends key
    * input.
    */
   public final void commitNote() {
	  if (currentFigure.isSelectable() && this.notes.size() > 0) {
		 Figure figure = (Figure) this.notes.elementAt(0);
		 if (figure.isSelectable()) {
			this.notes.setElementAt(currentFigure, 0);
		 } else {
			this.notes.insertElementAt(currentFigure, 0);
		 }
		 this.redraw();
	  } else {
		 notes.addElement(currentFigure);
		 currentFigure.draw(buffer.getGraphics(), false);
		 this.repaint();
	  }
	  this.inputActive = false;
   }

   public final void setPenColor(int color) {
	  penColor = color;
	  // The selected figure takes the new color too; the picker's recent colors are saved each
	  // time.
	  if (dragIndex != -1) {
		 Figure f;
		 f = (Figure) notes.elementAt(dragIndex);
		 f.setColor(color);
	  }
	  this.store.saveRecentColors(colorPicker.getRecentColors());
   }

   public final void setBackground(int color) {
	  currentNote.backgroundColor = color;
	  this.store.saveRecentColors(colorPicker.getRecentColors());
	  // redraw refills the buffer with the new background.
	  redraw();
   }

   /**
    * Resets to the default tool and the page origin, rebuilds the buffer and brings this canvas to
    * the screen.
    */
   public final void showEditor() {
	  dirty = true;
	  selectionType = 0;
	  selection = toolbar.defaultTool;
	  scrollY = 0;
	  scrollX = 0;
	  redraw();
	  Display.getDisplay(painter).setCurrent(this);
   }

   public final void openPage(int newPage) {
	  // The current page is saved only if it was modified, unlike the page menu commands, which
	  // save it every time.
	  if (modified) {
		 currentNote.modified = new Date();
		 modified = false;
		 this.store.savePage(pageIndex, notes, currentNote);
	  }
	  this.pageIndex = newPage;
	  notes = this.store.loadItems(pageIndex);
	  currentNote = this.store.loadPage(pageIndex);
	  showEditor();
   }

   private void exitApp() {
	  painter.notifyDestroyed();
   }

   public final void saveNow() {
	  // Stamps the modified date whether or not the page changed, and leaves the modified flag as
	  // it is.
	  currentNote.modified = new Date();
	  store.savePage(pageIndex, notes, currentNote);
   }
}
