/*
 * Mutable record for one uploaded item, made of nine string fields. It is built either all at once
 * by the nine-argument constructor or empty and then filled by setters, which is how populateData
 * in the fragment fills the items it reads from the database.
 */
package com.almenix.photoposeskids.Models;

public class UploadData {
    private String imageUrl;
    private String category;
    private String artistName;
    private String tattooLink;
    private String downloads;
    private String color;
    private String bodyPlacement;
    private String imageName;
    /**
     * A text flag rather than a boolean; the fragment sets "NO" on every item it loads.
     */
    private String isFav;

    /**
     * Arguments run in field order; since all nine are Strings, swapped arguments still compile.
     */
    public UploadData(String imageUrl, String category, String artistName, String tattooLink,
                      String downloads, String color, String bodyPlacement, String imageName, String isFav) {
        this.imageUrl = imageUrl;
        this.category = category;
        this.artistName = artistName;
        this.tattooLink = tattooLink;
        this.downloads = downloads;
        this.color = color;
        this.bodyPlacement = bodyPlacement;
        this.imageName = imageName;
        this.isFav = isFav;
    }

    /**
     * Leaves every field null; populateData then sets imageUrl, category, artistName, tattooLink,
     * downloads and isFav, so color, bodyPlacement and imageName stay null for the items it loads.
     */
    public UploadData() {

    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setTattooLink(String tattooLink) {
        this.tattooLink = tattooLink;
    }

    public String getTattooLink() {
        return tattooLink;
    }

    public void setDownloads(String downloads) {
        this.downloads = downloads;
    }

    public String getDownloads() {
        return downloads;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getColor() {
        return color;
    }

    public void setBodyPlacement(String bodyPlacement) {
        this.bodyPlacement = bodyPlacement;
    }

    public String getBodyPlacement() {
        return bodyPlacement;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getImageName() {
        return imageName;
    }

    public void setIsFav(String isFav) {
        this.isFav = isFav;
    }

    public String getIsFav() {
        return isFav;
    }
}
