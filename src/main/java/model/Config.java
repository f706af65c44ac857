/*
 * Key-value setting row with an id and a state; the accessors getValues and setValues read and
 * write the single Value field.
 */
package model;

public class Config {

    private  Integer ID;
    private  String Key;
    private  String Value;
    private  Integer State;

    /**
     * The fields are Integer but these accessors use int, so calling getID or getState on an unset
     * field throws NullPointerException.
     */
    public int getID() {
        return ID;
    }

    public  void setID(int ID) {
        this.ID = ID;
    }

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }

    public String getValues() {
        return Value;
    }

    public void setValues(String values) {
        Value = values;
    }

    public int getState() {
        return State;
    }

    public  void setState(int state) {
        State = state;
    }
}
