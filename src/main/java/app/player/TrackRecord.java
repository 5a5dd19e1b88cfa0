/*
 * Its constructor takes an id, a title and an icon resource id but keeps no state.
 */
package app.player;

public class TrackRecord {


    public TrackRecord(int id, String title, int iconResId) {

    }
}
