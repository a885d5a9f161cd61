/*
 * Describes one file or folder for display: its location, name, preformatted date and size texts,
 * raw modified time, byte size and item count. Every field is set once by a constructor and only
 * read through getters.
 */
package app.model;

import java.io.File;

public class FileInfo {

    private File file;
    private String name;
    private String dateText;
    private String sizeText;
    private boolean folder;
    private long modifiedTime;
    private long size;
    private long count;

    /**
     * Placeholder entry with an empty path and name, "-" for both texts, and zero for every
     * number.
     */
    public FileInfo() {

        file = new File("");
        name = "";
        folder = false;

        dateText = "-";
        sizeText = "-";

        size = 0;
        modifiedTime = 0;
        count = 0;

    }

    public FileInfo(File location, String fname, String ldatetext, long dateinms, String lsizetext, long bytes, boolean isfolder) {

        file = location;
        name = fname;
        folder = isfolder;
        dateText = ldatetext;
        sizeText = lsizetext;
        modifiedTime = dateinms;
        size = bytes;
        count = 0;

        // For folders the size is taken from the digits of the size text
        if (isfolder) {
            try {
                // Strips every non-digit and then parses, so "1,234 items" gives 1234 and the byte
                // count passed in is discarded; a text with no digits, a null text, or digits
                // beyond int range all throw and fall to 0.
                size = Integer.parseInt(lsizetext.replaceAll("[^0-9]", ""));

            } catch (Exception e) {
                size = 0;
            }
        }


    }

    /**
     * Same as the seven-argument constructor but also stores an item count, which the other
     * constructors leave at 0.
     */
    public FileInfo(File location, String fname, String ldatetext, long dateinms, String lsizetext, long bytes, boolean isfolder, long itemCount) {

        file = location;
        name = fname;
        folder = isfolder;

        dateText = ldatetext;
        sizeText = lsizetext;
        modifiedTime = dateinms;
        size = bytes;
        count = itemCount;

        if (isfolder) {
            try {
                size = Integer.parseInt(lsizetext.replaceAll("[^0-9]", ""));

            } catch (Exception e) {
                size = 0;
            }
        }


    }

    public String getDateText() {
        return dateText;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }


    public File getFile() {
        return file;
    }

    public String getName() {
        return name;
    }

    public String getSizeText() {
        return sizeText;
    }

    public long getSize() {
        return size;
    }

    public boolean isFolder() {
        return folder;
    }

    public long getCount() {
        return count;
    }
}
