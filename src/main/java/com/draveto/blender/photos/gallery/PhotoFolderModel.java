/*
 * Plain holder for one album: id, name, path, image list, cover id and count.
 */
package com.draveto.blender.photos.gallery;

import java.util.ArrayList;

public class PhotoFolderModel {

	public int id = 0;
	
	public String name;
	
	public String absolutePath;
	
	public ArrayList<PhotoItemModel> imageList;

	int coverid = 0;
	int count = 0;


}
