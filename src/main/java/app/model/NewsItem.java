package app.model;

import java.io.Serializable;

/**
 * News row (NEWS, NEWSDIV). Fields hold the reply keys named beside them.
 */
public class NewsItem implements Serializable {
    public String code; // KODE
    public String title; // JUDUL
    public String image; // GAMBAR
    public String action; // AKSI
    public String date; // TANGGAL
    public String description; // DESK
    public String link; // LINK
    public String caption; // CBAIT
    public String editable; // "Y" when the user may edit or delete it, else "N"
}
