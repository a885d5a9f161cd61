/*
 * Pairs a document-provider file with a checked flag; both are set at construction and only read
 * back afterwards.
 */
package app.model;

public class DocumentEntry {

	private androidx.documentfile.provider.DocumentFile document;
	private boolean checked;

	public DocumentEntry(androidx.documentfile.provider.DocumentFile doc, boolean isChecked) {
		document = doc;
		checked = isChecked;
	}

	public boolean isChecked() {
		return checked;
	}

	public androidx.documentfile.provider.DocumentFile getDocument() {
		return document;
	}
}
