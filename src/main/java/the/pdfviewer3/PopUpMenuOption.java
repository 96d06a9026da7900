/*
 * Enumerates the kinds of option a pop-up menu can offer, one constant each.
 */
package the.pdfviewer3;

public enum PopUpMenuOption {
    search_text,
    search_bookmarks,
    color_options,
    zoom,
    font_size,
}
