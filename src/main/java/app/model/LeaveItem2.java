package app.model;

import java.io.Serializable;

/**
 * Permit (izin) row (GETDTIZIN); passed as extra "MODELIZIN". Fields hold the reply keys named
 * beside them.
 */
public class LeaveItem2 implements Serializable {
    public String code; // KODE
    public String employeeId; // ID
    public String type; // JENIS
    public String date; // TANGGAL
    public String dateFrom; // DARI
    public String dateTo; // SAMPAI
    public String note; // KET
    public String attachment; // ATCH
    public String status; // STATUS
    public String name; // NAMA
    public String position; // JABATAN
    public String division; // NAMADIV
    public String branch; // NAMACABANG
}
