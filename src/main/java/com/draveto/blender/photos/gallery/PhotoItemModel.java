/*
 * A plain holder whose fields are read and written directly; id starts at 0.
 */
package com.draveto.blender.photos.gallery;

/**
 * One photo of the media store: its id, file path and DATE_TAKEN in milliseconds.
 */
public class PhotoItemModel {

	public int id = 0;

	public String photoAbsolutePath;

	public long photoDate;

	public long getPhotoDate() {
		return photoDate;
	}
}
