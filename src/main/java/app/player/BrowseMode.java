/*
 * Lists the browse modes, each declared with an int that the constructor does not store.
 */
package app.player;

public enum BrowseMode {
    SONG(1),
    ALBUM(2),
    ARTIST(3),
    FOLDER(3),
    FAVORITES(4),
    ADDPLAY(5);

    private BrowseMode(int state) {
    }
}
