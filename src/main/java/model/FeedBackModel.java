/*
 * Pairs a key string with a FeedBack object, whose accessors are spelled getfeedback and
 * setfeedback in lower case.
 */
package model;

public class FeedBackModel {
    private String Key;

    private FeedBack feedback;

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }

    public FeedBack getfeedback() {
        return feedback;
    }

    public void setfeedback(FeedBack feedback) {
        this.feedback = feedback;
    }
}
