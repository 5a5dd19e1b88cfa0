package app.player;

import java.io.Serializable;

/**
 * Plain serializable holder; all fields are public and set directly by callers.
 */
public class PlaylistEntry implements Serializable {
    public String path;
    public int id;
    public String name;
    public int size;

    public int position;
}
