/*
 * Holds one file's display state: whether it is selected, whether it is expanded, and its
 * FileInfo, all fixed at construction.
 */
package app.model;

public class FileEntryState {

	private boolean selected;
	private boolean expanded;
	private FileInfo info;

	public FileEntryState(boolean isSelected, boolean isExpanded, FileInfo fileInfo) {

		selected = isSelected;
		expanded = isExpanded;
		info = fileInfo;

	}

	public FileInfo getInfo() {
		return info;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public boolean isSelected() {
		return selected;
	}

}
