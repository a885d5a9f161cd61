/*
 * Settings and status flags for a storage browser, plus a two-slot path stack driven by
 * selectedIndex. selectedIndex is -1 with no path, 0 with one and 1 with two. addPath pushes,
 * stepBack pops, replaceFirstPath collapses the stack to one path, and getSelectedPath reads the
 * top slot.
 */
package app.model;

public class StorageSettings {

    private int selectedIndex = -1;

    public String[] storagePaths = new String[2];
    public boolean allowMultiple = false;
    public boolean showThumbnails = false;
    public boolean showFolders = true;
    public boolean isSearching = false;
    public boolean isLoading = false;
    public boolean hasPermission = false;
    public String selectedStorage = "INTERNAL_STORAGE_SELECTED";
    public boolean isRefreshing = false;
    public boolean isDeleting = false;
    public boolean isCopying = false;
    public boolean isMoving = false;
    public boolean isRenaming = false;
    public boolean isSharing = false;
    public boolean isCompressing = false;
    public boolean isExtracting = false;
    public boolean isSelectAll = false;
    public boolean isCancelled = false;
    public boolean isScanning = false;
    public boolean isBackPressed = false;
    public boolean isDarkMode = false;
    public boolean isFirstRun = false;
    public int sortMode = 0;

    public String serverAddress = "0.0.0.0";
    public String deviceName = "Unknown";
    public boolean isWifiConnected = false;
    public boolean isServerRunning = false;
    public boolean isConnected = false;
    public boolean isPaused = false;
    public int viewMode = 3;

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Returns the top slot, or "-" when selectedIndex is -1 or any value other than 0 and 1.
     */
    public String getSelectedPath() {

        if (selectedIndex == 0) {
            return storagePaths[0];
        } else if (selectedIndex == 1) {
            return storagePaths[1];
        } else {
            return "-";
        }
    }

    /**
     * Moves 1 to 0 and 0 to -1; at -1 or any other value nothing changes, and the stored path
     * strings are left in place.
     */
    public void stepBack() {
        int index = selectedIndex;

        if (index != -1 && (index == 0 || index == 1)) {
            if (index > -1) {
                if (index == 0) {
                    selectedIndex = -1;
                } else if (index == 1) {
                    selectedIndex = 0;
                }
            }
        }
    }

    public void resetSelection() {
        selectedIndex = -1;
    }

    /**
     * Acts only at depth two: it drops to one path and overwrites slot 0 with the new path; at any
     * other depth it does nothing.
     */
    public void replaceFirstPath(String newPath) {
        if (selectedIndex == 1) {
            selectedIndex = 0;
            storagePaths[0] = newPath;
        }
    }

    /**
     * Fills the next free slot: at -1 it stores slot 0 and moves to 0, at 0 it stores slot 1 and
     * moves to 1, and at 1 further paths are ignored.
     */
    public void addPath(String path) {
        if (selectedIndex != 1) {
            if (selectedIndex >= -1 && selectedIndex < 1) {
                if (selectedIndex == -1) {
                    selectedIndex = 0;
                    storagePaths[0] = path;
                } else {
                    if (selectedIndex == 0) {
                        selectedIndex = 1;
                        storagePaths[1] = path;
                    }
                }
            }
        }
    }

    /**
     * Index 1 puts a fixed dashboard marker in slot 0, below the path in slot 1; any index other
     * than 0 or 1 is stored as is, so getSelectedPath then returns "-".
     */
    public void setSelection(int index, String path) {
        if (index == 0) {
            selectedIndex = index;
            storagePaths[0] = path;
        } else if (index == 1) {
            selectedIndex = 1;

            storagePaths[0] = "FRAGMENT_FILE_MANAGER_DASHBOARD";
            storagePaths[1] = path;
        } else {
            selectedIndex = index;
            storagePaths[0] = path;
        }
    }

}
