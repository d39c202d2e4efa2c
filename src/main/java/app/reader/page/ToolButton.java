/*
 * Lists the reader's tool controls as enum constants, from EpubCatalog to NoteLineSize.
 */
package app.reader.page;

public enum ToolButton {
    EpubCatalog, Catalog, PageNum, EpubSetting, Setting, Note, BookMark, EpubBookMark, LightnessSeekBar, Lightness, Orientation, EpubZoom, PageMode, ScreenCloseMode, ReadMode, ReadProgresse, ReadProgresseSeekBar, NoteColor, NoteLineSize
}
