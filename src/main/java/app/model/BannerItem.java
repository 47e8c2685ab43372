package app.model;

import java.io.Serializable;

/**
 * Home slider item (SLIDER). Fields hold the reply keys named beside them.
 */
public class BannerItem implements Serializable {
    public String code; // KODE
    public String title; // JUDUL
    public String desk; // DESK
    public String url; // LINK
    public String image; // GAMBAR
    public String action; // AKSI
}
