/*
 * Pairs a key string with an SmsPattern; the pattern reference is stored and returned as given,
 * not copied.
 */
package model;

public class SmsPatternModel {

    private String Key;
    private SmsPattern pattern;

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }

    public SmsPattern getPattern() {
        return pattern;
    }

    public void setPattern(SmsPattern pattern) {
        this.pattern = pattern;
    }
}
