/*
 * Collects the details of a PDF417 segment through setters: index and count, whether it is the
 * last, file id, sender, addressee, file name, size, modification time and checksum. Only
 * isLastSegment reads a value back.
 */
package app.pdf417;

public final class Pdf417ResultMetadata {

	/**
	 * Starts at 0 with no unset marker, while the string fields and optionalData start as null.
	 */
	private int segmentIndex;
	private String fileId;
	private int[] optionalData;
	private boolean lastSegment;
	/**
	 * -1 marks the count as not yet set; fileSize, lastModified and checksum use the same -1
	 * default, so a caller can tell an absent value from a real zero.
	 */
	private int segmentCount  = -1;
	private String sender;
	private String addressee;
	private String fileName;
	private long fileSize   = -1;
	private long lastModified = -1;
	private int checksum = -1;

	public boolean isLastSegment() {
		return lastSegment;
	}

	public void setAddressee(String addressee) {
		this.addressee = addressee;
	}

	public void setChecksum(int checksum) {
		this.checksum = checksum;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public void setLastSegment(boolean lastSegment) {
		this.lastSegment = lastSegment;
	}

	@Deprecated
	public void setOptionalData(int[] optionalData) {
		this.optionalData = optionalData;
	}

	public void setSegmentCount(int segmentCount) {
		this.segmentCount = segmentCount;
	}

	public void setSegmentIndex(int segmentIndex) {
		this.segmentIndex = segmentIndex;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

}
