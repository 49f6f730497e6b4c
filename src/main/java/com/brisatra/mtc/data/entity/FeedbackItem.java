/*
 * Mutable record of a named, typed entry with an image, a feedback text and a float rating; it is
 * built with its type, name and image and the rest is filled through setters.
 */
package com.brisatra.mtc.data.entity;

public class FeedbackItem {
    private String Image;
    private String Name;
    private String feedback;
    private float rate;
    private int Type;

    /**
     * Only type, name and image are set here; feedback stays null and rate stays 0.0f until their
     * setters run.
     */
    public FeedbackItem(int type,String name,String image){
        this.Name = name;
        this.Image = image;
        this.Type = type;
    }

    public String getFeedback() {
        return feedback;
    }

    public String getImage() {
        return Image;
    }

    public String getName() {
        return Name;
    }

    public float getRate() {
        return rate;
    }

    public int getType() {
        return Type;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public void setImage(String image) {
        Image = image;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public void setType(int type) {
        Type = type;
    }
}
