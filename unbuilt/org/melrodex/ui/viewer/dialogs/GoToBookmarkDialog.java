/*
 * Dialog that lists the open document's bookmarks and jumps to the chosen one. Buttons and list
 * rows are wired through a DialogController, and its ActionMethod handlers go to, add, rename,
 * remove or clear bookmarks through the adapter. The adapter is built in onStart and dropped in
 * onStop, so the handlers that use it work only while the dialog is shown. A picked bookmark is
 * stored in current before navigation, so its saved offsets drive the jump.
 */
package org.melrodex.ui.viewer.dialogs;

import android.app.Dialog;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import org.melrodex.common.settings.AppSettings;
import org.melrodex.common.settings.books.BookSettings;
import org.melrodex.common.settings.books.Bookmark;
import org.melrodex.core.Page;
import org.melrodex.core.models.DocumentModel;
import org.melrodex.ui.viewer.IActivityController;
import org.melrodex.ui.viewer.adapters.BookmarkAdapter;
import org.emdev.ui.actions.ActionDialogBuilder;
import org.emdev.ui.actions.ActionEx;
import org.emdev.ui.actions.ActionMethod;
import org.emdev.ui.actions.DialogController;
import org.emdev.ui.actions.params.Constant;
import org.emdev.ui.uimanager.UIManagerAppCompat;

import the.pdfviewer3.R;

public class GoToBookmarkDialog extends Dialog {

    final IActivityController base;

    DialogController<GoToBookmarkDialog> actions;

    BookmarkAdapter adapter;
    /**
     * Added to a zero-based page index to get the page number shown to the user. It is the book's
     * first-page offset, or 1 when there are no book settings.
     */
    int offset;
    /**
     * Bookmark picked from the list; once set, navigation uses it and ignores the page it is
     * passed.
     */
    Bookmark current;

    public GoToBookmarkDialog(final IActivityController base) {
        super(base.getContext());
        this.base = base;
        actions = new DialogController<>(this);
        BookSettings bookSettings = base.getBookSettings();
        offset = bookSettings != null ? bookSettings.firstPageOffset : 1;

        setTitle(R.string.dialog_title_goto_page);
        setContentView(R.layout.gotopage_bookmarks);

        // Clicks on these views are dispatched to the handler whose ActionMethod ids match.
        actions.connectViewToAction(R.id.bookmark_remove);
        actions.connectViewToAction(R.id.goToButton);

    }

    @Override
    protected void onStart() {
        super.onStart();
        DocumentModel documentModel = base.getDocumentModel();
        final Page page = documentModel != null ? documentModel.getLastPageObject() : null;

        // Rebuilt on every start; the page may be null when there is no document model.
        adapter = new BookmarkAdapter(getContext(), actions, page, base.getBookSettings());

        ListView lv = findViewById(R.id.bookmarks);
        lv.setAdapter(adapter);

    }

    @Override
    protected void onStop() {
        ListView lv = findViewById(R.id.bookmarks);
        // Detaching and dropping the adapter releases it between showings, and the host's options
        // menu is then invalidated so it is rebuilt.
        lv.setAdapter(null);
        adapter = null;
        UIManagerAppCompat.invalidateOptionsMenu(base.getManagedComponent());
    }

    public void goToPageAndDismiss(final Page page) {
        if (navigateToPage(page)) {
            dismiss();
        }
    }

    /**
     * Returns false and keeps the dialog open when the bookmark's page cannot be resolved or the
     * page index is out of range.
     */
    private boolean navigateToPage(final Page page) {

        Bookmark bookmark = current;
        if (bookmark != null) {
            final Page p = bookmark.page.getActualPage(base.getDocumentModel(), adapter.bookSettings);
            if (p != null) {
                base.jumpToPage(p.index.viewIndex, bookmark.offsetX, bookmark.offsetY, AppSettings.current().storeGotoHistory);
            } else {
                return false;
            }
        } else {
            // With a 10-page document and offset 1, index 10 fails the range check, and the toast
            // reports the valid pages as 1 to 10.
            final int pageNumber = page.index.viewIndex;
            final int pageCount = base.getDocumentModel().getPageCount();
            if (pageNumber >= 0 && pageNumber < pageCount) {
                base.jumpToPage(pageNumber, 0, 0, AppSettings.current().storeGotoHistory);
            } else {
                final String message = base.getContext().getString(R.string.bookmark_invalid_page, offset, offset + pageCount - 1);
                Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                return false;
            }
        }
        return true;
    }

    @ActionMethod(ids = R.id.bookmarkGoTo)
    public void updateControls(final ActionEx action) {
        final View v = action.getParameter("View");
        final Bookmark bookmark = (Bookmark) v.getTag();
        // Recorded first, so the jump uses this bookmark and its offsets.
        current = bookmark;
        // If the page cannot be resolved, nothing happens and the dialog stays open.
        final Page p = bookmark.page.getActualPage(base.getDocumentModel(), adapter.bookSettings);
        if (p != null) {
            goToPageAndDismiss(p);
        }
    }

    @ActionMethod(ids = R.id.bookmark_remove)
    public void showDeleteBookmarkDlg(final ActionEx action) {

        final View v = action.getParameter("View");
        final Bookmark bookmark = v != null ? (Bookmark) v.getTag() : null;
        // Service bookmarks cannot be deleted, so no confirmation is shown for them.
        if (bookmark.service) {
            return;
        }
        final ActionDialogBuilder dlg = new ActionDialogBuilder(getContext(), actions);
        dlg.setTitle(R.string.del_bookmark_title);
        dlg.setMessage(R.string.del_bookmark_text);
        // The confirm button carries the bookmark as a named parameter, and removeBookmark reads
        // it back under that name.
        dlg.setPositiveButton(R.id.actions_removeBookmark, new Constant("bookmark", bookmark));
        dlg.setNegativeButton().show();
    }

    @ActionMethod(ids = R.id.actions_removeBookmark)
    public void removeBookmark(final ActionEx action) {
        final Bookmark bookmark = action.getParameter("bookmark");
        adapter.remove(bookmark);
    }

    @ActionMethod(ids = R.id.actions_addBookmark)
    public void addBookmark(final ActionEx action) {
        final Editable editable = action.getParameter("input");
        final Bookmark bookmark = action.getParameter("bookmark");
        // With a bookmark parameter this renames an existing entry. Without one, it creates a new
        // bookmark at the given view index with zero offsets.
        if (bookmark != null) {
            bookmark.name = editable.toString();
            adapter.update(bookmark);
        } else {
            Integer viewIndex = action.getParameter("viewIndex");
            final Page page = base.getDocumentModel().getPageObject(viewIndex);
            adapter.add(new Bookmark(editable.toString(), page.index, 0, 0));
            adapter.notifyDataSetChanged();
        }
    }

    @ActionMethod(ids = R.id.actions_deleteAllBookmarks)
    public void deleteAllBookmarks(final ActionEx action) {
        adapter.clear();
    }

    private int getEnteredPageIndex(final EditText editText) {
        try {
            final String text = editText.getText().toString();
            // Maps the typed page number to a zero-based index: with offset 1, typing 5 gives 4.
            // Non-numeric input gives -1.
            return Integer.parseInt(text) - offset;
        } catch (final Exception e) {
            return -1;
        }
    }
}
