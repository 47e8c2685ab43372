package app.model;

import java.io.Serializable;

/**
 * KIB document row (GETKIB); passed as extra "MODELKIB". Fields hold the reply keys named beside
 * them.
 */
public class DocumentItem implements Serializable {
    public String code; // KODE
    public String id; // ID
    public String name; // NAMA
    public String type; // JENIS
    public String date; // TANGGAL
    public String innovationName; // JUDUL
    public String description; // DESK
    public String status; // STATUS
    public String attachment; // DOC
    public String flow; // ALUR
}
