package frequency;

/**
 * A named set of five equalizer band levels.
 */
public class FrequencySet {
    public short id;
    public String name;
    /**
     * One level per band, fixed at five; a new set starts with all levels at 0.
     */
    public short[] levels = new short[5];

    public FrequencySet(short id, String name) {
        this.id = id;
        this.name = name;
    }
}
