package com.dorronex.cloudtree.model.editpic;

/**
 * One entry of the photo editor's filter bar: its title and the filter type it makes.
 */
public class FilterEffect {
    private String title;
    private int type;

    public FilterEffect(String title, int type) {
        this.title = title;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }
}
