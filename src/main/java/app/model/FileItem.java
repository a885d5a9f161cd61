/*
 * Row model for a listed file: display name, MIME type, location, selection and hidden flags,
 * summary text, size, duration, modified time and a kind code. Each constructor fills a different
 * subset of these. Fields a constructor does not set keep Java defaults, so kind and modified stay
 * 0 unless they are passed in.
 */
package app.model;

import java.io.File;

public class FileItem {

    private String name;
    private boolean selected;
    private String mimeType;
    private String path;
    private String summary;
    private File file;
    private long size;
    private long duration;
    private long modified;
    private int kind;
    private boolean hidden;

    /**
     * Placeholder item with "-" for the texts, an empty path, both flags false and zero numbers;
     * kind stays 0.
     */
    public FileItem() {
        name = "-";
        mimeType = "-";
        file = new File("");
        path = "-";
        selected = false;
        hidden = false;
        summary = "-";
        modified = 0;
        size = 0;
        duration = 0;
    }


    public FileItem(String displayName, String mime, int fileKind, File f, boolean sel, boolean hid, String summaryText, long durat) {
        name = displayName;
        mimeType = mime;
        file = f;
        // path is derived from f, so every non-default constructor needs a non-null File or it
        // throws NullPointerException.
        path = f.getPath();
        selected = sel;
        hidden = hid;
        kind = fileKind;

        modified = 0;
        summary = summaryText;

        // This variant has no byte count, so the kind value is used as size
        size = fileKind;

        duration = durat;


    }

    /**
     * Takes both a kind code and a real byte count, so size is not taken from kind here; modified
     * stays 0.
     */
    public FileItem(String displayName, String mime, int fileKind, File f, boolean sel, boolean hid, String summaryText, long byt, long durat) {
        name = displayName;
        mimeType = mime;
        file = f;
        path = f.getPath();
        selected = sel;
        hidden = hid;
        kind = fileKind;

        modified = 0;
        summary = summaryText;

        size = byt;

        duration = durat;


    }

    /**
     * Takes no kind or summary: kind stays 0 and summary is "-".
     */
    public FileItem(String displayName, String mime, File f, boolean sel, boolean hid, long byt, long durat) {
        name = displayName;
        mimeType = mime;
        file = f;
        path = f.getPath();
        selected = sel;
        hidden = hid;

        modified = 0;
        summary = "-";

        size = byt;

        duration = durat;


    }

    /**
     * Only constructor that records a modified time; kind stays 0 and summary is "-".
     */
    public FileItem(String displayName, long mod, String mime, File f, boolean sel, boolean hid, long byt, long durat) {
        name = displayName;
        modified = mod;
        mimeType = mime;
        file = f;
        summary = "-";
        path = f.getPath();
        selected = sel;
        hidden = hid;

        size = byt;

        duration = durat;


    }


    public String getSummary() {
        return summary;
    }

    public File getFile() {
        return file;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public boolean isSelected() {
        return selected;
    }

    public long getDuration() {
        return duration;
    }

    public int getKind() {
        return kind;
    }

    public String getMimeType() {
        return mimeType;
    }

    public boolean isHidden() {
        return hidden;
    }

    public long getModified() {
        return modified;
    }

}
