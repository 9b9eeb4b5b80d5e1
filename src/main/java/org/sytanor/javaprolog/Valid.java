package org.sytanor.javaprolog;

/**
 * The flag that bindings are made under. A binding counts only while its Valid is valid, so
 * setValid(false) undoes at once every binding made through it.
 */
public class Valid {

    private boolean valid;

    public Valid() {
        this(true);
    }

    public Valid(boolean valid) {
        this.valid = valid;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
