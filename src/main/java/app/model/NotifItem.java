package app.model;

import java.io.Serializable;

/**
 * Notification row (table tbNotifikasi, push data). Fields hold the reply keys named beside them.
 */
public class NotifItem implements Serializable {
    public String code; // kode
    public String judul; // JUDUL
    public String isi; // PESAN
    public String jenis; // JENIS
    public String refcode; // REFCODE
    public String tipetrx; // TIPEOPEN
    public String gambar; // GAMBAR
    public boolean read; // baca
    public Long date; // tanggal, epoch millis
}
