package app.model;

/**
 * The document and its checked flag are both fixed at construction.
 */
public class DocumentEntry {

	private c.k.a.a document;
	private boolean checked;

	public DocumentEntry(c.k.a.a doc, boolean item) {
		document = doc;
		checked = item;
	}

	public boolean isChecked() {
		return checked;
	}

	public c.k.a.a getDocument() {
		return document;
	}
}
