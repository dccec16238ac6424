/*
 * Mutable record for one item: a numeric id plus artist name, category, link, image URL and
 * download count as strings. With no constructor declared, the default one is used, so every
 * string starts null and id starts at 0 until its setter is called; fields are public as well as
 * reachable through the accessors.
 */
package com.almenix.photoposeskids.Models;

public class TattooModel {

    public int id;
    public String artistName;
    public String tattooCategory;
    public String tattooLink;
    public String imgUrl;
    /**
     * The download count is kept as text, as in UploadData.
     */
    public String downloads;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public String getTattooCategory() {
        return tattooCategory;
    }

    public void setTattooCategory(String tattooCategory) {
        this.tattooCategory = tattooCategory;
    }

    public String getTattooLink() {
        return tattooLink;
    }

    public void setTattooLink(String tattooLink) {
        this.tattooLink = tattooLink;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getDownloads() {
        return downloads;
    }

    public void setDownloads(String downloads) {
        this.downloads = downloads;
    }
}
