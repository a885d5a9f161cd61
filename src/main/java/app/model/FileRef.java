/*
 * Pairs a File with an integer index; both are set at construction and only read back.
 */
package app.model;

import java.io.File;

public class FileRef {

    private File file;
    private int index;

    public FileRef(File f, int i) {
        file = f;
        index = i;
    }

    public File getFile() {
        return file;
    }

    public int getIndex() {
        return index;
    }
}
