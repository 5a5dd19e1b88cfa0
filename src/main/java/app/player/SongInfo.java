/*
 * Serializable record of one track, filled by MediaUtils from media-store rows; there, composer
 * receives the row's _ID and size gets the byte count as text.
 */
package app.player;

import java.io.Serializable;

public class SongInfo implements Serializable {
    public String title;
    public String artist;
    public String album;
    public String albumArtist;
    public String path;
    public String no_of_song;
    public long duration;
    public long albumId;
    public String composer;
    public String Albumart;
    public int selected;
    public String size;
    /**
     * itemToggled starts false; the other fields stay null or 0 until set.
     */
    public boolean itemToggled = false;

    /**
     * Lists most fields for logging, leaving out albumArtist.
     */
    @Override
    public String toString() {
        return "Song_info{" +
                "title='" + title + '\'' +
                ", artist='" + artist + '\'' +
                ", album='" + album + '\'' +
                ", path='" + path + '\'' +
                ", no_of_song='" + no_of_song + '\'' +
                ", duration=" + duration +
                ", albumId=" + albumId +
                ", composer='" + composer + '\'' +
                ", selected=" + selected +
                ", Albumart='" + Albumart + '\'' +
                ", size='" + size + '\'' +
                ", itemToggled=" + itemToggled +
                '}';
    }
}
