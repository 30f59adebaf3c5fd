/*
 * Holds a byte length and a suffix, both set only by the constructor and read back through
 * getters; a fixed serialVersionUID keeps serialized copies readable after edits.
 */
package com.dallafen.formatfactory.entity;

import java.io.Serializable;

public class FileInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private long len;
	private String suffix;

	public FileInfo(long len, String suffix) {
		this.len = len;
		this.suffix = suffix;
	}

	public long getLen() {
		return len;
	}

	public String getSuffix() {
		return suffix;
	}

	@Override
	public String toString() {
		return "FileInfo [len=" + len + ", suffix=" + suffix + "]";
	}
}
