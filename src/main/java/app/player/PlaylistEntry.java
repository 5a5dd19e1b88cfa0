/*
 * Serializable record of an album or an artist, with album and song counts.
 */
package app.player;

import java.io.Serializable;

public class PlaylistEntry implements Serializable {
    public String album;
    public int albumId;
    public String artist;
    public int albumCount;

    public int songCount;
}
