/*
 * Keeps an ordered, serializable list of videos with a picked flag on each. Entries are reached by
 * position or by path, and every pick change mutates the entry itself. getImages hands out the
 * live list, so outside changes show here too.
 */
package com.dorronex.cloudtree.entity;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoDirectoryModel implements Serializable {
	private ArrayList<SingleVideoEntity> videoes;

	public VideoDirectoryModel() {
		videoes = new ArrayList<SingleVideoEntity>();
	}

	public ArrayList<SingleVideoEntity> getImages() {
		return videoes;
	}

	public void addVideo(String title, String path, long size, long dateTaken,
			long duration, int typeId) {
		SingleVideoEntity image = new SingleVideoEntity(title, path, size,
				dateTaken, duration, typeId);
		videoes.add(image);
	}

	public void addSingleVideoModel(SingleVideoEntity model) {
		this.videoes.add(model);
	}

	public void removeVideo(String path) {
		for (SingleVideoEntity image : videoes) {
			if (image.isThisVideo(path)) {
				// Breaking right after removal is required: continuing the for-each on the changed
				// list would throw ConcurrentModificationException.
				videoes.remove(image);
				break;
			}
		}
	}

	/**
	 * Only the first match is marked; picking an entry that is already picked just logs an error.
	 */
	public void setImage(String path) {
		for (SingleVideoEntity image : videoes) {
			if (image.isThisVideo(path)) {
				if (image.isPicked == true) {
					Log.e("zhao", "this image is picked!!!");
				}
				image.isPicked = true;
				break;
			}
		}
	}

	public void unsetImage(String path) {
		for (SingleVideoEntity image : videoes) {
			if (image.isThisVideo(path)) {
				if (image.isPicked == false) {
					Log.e("zhao", "this image isn't picked!!!");
				}
				image.isPicked = false;
				break;
			}
		}
	}

	/**
	 * Position must be within 0 to getVideoCounts()-1 or the list throws.
	 */
	public void toggleSetVideo(int position) {
		SingleVideoEntity model = videoes.get(position);
		model.isPicked = !model.isPicked;
	}
	
	/**
	 * Matches the path ignoring case, unlike setImage and unsetImage, which rely on isThisVideo.
	 */
	public void toggleSetVideo(String path) {
		for(SingleVideoEntity model:videoes){
			if(model.path.equalsIgnoreCase(path)){
				model.isPicked = !model.isPicked;
				break;
			}
		}
	}

	public int getVideoCounts() {
		return videoes.size();
	}

	public String getVideoPath(int position) {
		return videoes.get(position).path;
	}
	
	public SingleVideoEntity getVideo(int position){
		return videoes.get(position);
	}

	public boolean getImagePickOrNot(int position) {
		return videoes.get(position).isPicked;
	}

	public boolean hasChoosePic() {
		for (SingleVideoEntity model : videoes) {
			if (model.isPicked) {
				return true;
			}
		}
		return false;
	}
}
