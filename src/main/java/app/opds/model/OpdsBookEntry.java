/*
 * Serializable OpdsEntry that adds a numeric id and a description text.
 */
package app.opds.model;

import java.io.Serializable;

public class OpdsBookEntry extends OpdsEntry implements Serializable {
    public static final long serialVersionUID = 1L;

    public int id;
    public String description;
}
