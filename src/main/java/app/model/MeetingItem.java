package app.model;

import java.io.Serializable;

/**
 * Meeting row (GETMEET); passed in a Bundle under "MODEL" or as extra "DATA". Fields hold the
 * reply keys named beside them.
 */
public class MeetingItem implements Serializable {
    public String code; // KODE
    public String name; // NAMA
    public String place; // TEMPAT
    public String date; // TANGGAL
    public String attendance; // HADIR
    public String status; // STATUS
    public String attachment; // LAMPIRAN
    public String desc; // DESK
    public String action; // AKSI
    public String type; // TIPE
    public String link; // LINK
}
