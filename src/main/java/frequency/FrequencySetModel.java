package frequency;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * The saved frequency sets and the five band levels, kept in "Music Player" on external storage.
 */
public class FrequencySetModel {
    public ArrayList<FrequencySet> sets = new ArrayList<>();
    public short[] bandLevels = new short[5];
    public Scanner scanner;
    public PrintWriter writer;

    public void setBandLevel(short band, short level) {
        // band must be 0 to 4; any other index throws ArrayIndexOutOfBoundsException.
        bandLevels[band] = level;
    }

    /**
     * Writes every set as one line: id, the five levels and the name, separated by commas.
     */
    public void save() {
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Music Player/");
        // The result is not checked; if the folder can't be made, the PrintWriter below throws and
        // the catch swallows it.
        dir.mkdirs();
        try {
            // The whole list is rewritten each time, overwriting the file.
            writer = new PrintWriter(new File(dir, "frequncyset.txt"));
            for (FrequencySet set : sets) {
                writer.print(set.id);
                for (short level : set.levels) {
                    writer.print("," + level);
                }
                // The name goes last, for example "3,0,0,0,0,0,Deep".
                writer.print("," + set.name + "\n");
            }
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the band levels, one a line, as blasterFragment.onDestroy writes them.
     */
    public void load() {
        try {
            scanner = new Scanner(new FileInputStream(Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/Music Player/position.txt"));
            // Reads at most five lines; with fewer lines, the remaining bands keep their earlier
            // levels.
            for (int i = 0; i < bandLevels.length && scanner.hasNextLine(); i++) {
                // A line that is not a number throws; the levels read before it stay.
                bandLevels[i] = Short.parseShort(scanner.nextLine().trim());
            }
            scanner.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
