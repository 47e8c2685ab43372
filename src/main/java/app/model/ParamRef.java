package app.model;

import java.io.Serializable;

/**
 * Master parameter row; an ArrayList of them goes back as extra "DATA". Fields hold the reply
 * keys named beside them.
 */
public class ParamRef implements Serializable {
    public String code; // KODE
    public String name; // NAMA
    public String unit; // SATUAN
    public String inverted; // TERBALIK
    public String desc;
}
