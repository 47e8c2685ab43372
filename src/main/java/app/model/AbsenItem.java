package app.model;

import java.io.Serializable;

/**
 * Manual attendance request row (GETABSENMAN); passed as extra "MODELABSEN". Fields hold the
 * reply keys named beside them.
 */
public class AbsenItem implements Serializable {
    public String code; // KODE
    public String id; // ID
    public String date; // TANGGAL
    public String type; // JENIS
    public String time; // JAM
    public String status; // STATUS
    public String approver; // APRNAME
    public String late; // OVERTIME
    public String early; // LESS
    public String name; // NAMA
    public String city; // LKOTA
    public String shift; // SHIFT
    public String note; // KET
    public String photo; // FOTO
    public String signature; // PARAF
    public String branch; // CABANG
}
