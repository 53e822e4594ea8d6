/*
 * Holds a day label plus up to four album detail entries in fixed slots. Plain getters and setters
 * read and write them without validation, so any slot stays null until it is set.
 */
package com.dorronex.cloudtree.entity;

public class AlbumDaylistEntity {
	private String dayName;
	/**
	 * Four separate fields rather than a collection, so callers reach each slot by its number.
	 */
	private AlbumDetailEntity album1, album2, album3,album4;

	public String getDayName() {
		return dayName;
	}

	public void setDayName(String dayName) {
		this.dayName = dayName;
	}

	public AlbumDetailEntity getAlbum1() {
		return album1;
	}

	public void setAlbum1(AlbumDetailEntity album1) {
		this.album1 = album1;
	}

	public AlbumDetailEntity getAlbum2() {
		return album2;
	}

	public void setAlbum2(AlbumDetailEntity album2) {
		this.album2 = album2;
	}

	public AlbumDetailEntity getAlbum3() {
		return album3;
	}

	public void setAlbum3(AlbumDetailEntity album3) {
		this.album3 = album3;
	}

	public AlbumDetailEntity getAlbum4() {
		return album4;
	}

	public void setAlbum4(AlbumDetailEntity album4) {
		this.album4 = album4;
	}
}
