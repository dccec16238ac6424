/*
 * Holder for one category's image URL, name and item count, all kept as strings; fields are public
 * and also reachable through getters and setters, and the empty constructor lets it be built field
 * by field.
 */
package com.almenix.photoposeskids.Models;

public class CategoryModel {
    public String imageUrl;
    public String category;
    /**
     * The count is text, so any arithmetic on it needs parsing first.
     */
    public String tattoosCount;

    public CategoryModel() {
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    public void setTattoosCount(String tattoosCount) {
        this.tattoosCount = tattoosCount;
    }

    public String getTattoosCount() {
        return tattoosCount;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

}
