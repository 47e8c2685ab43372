package app.model;

import java.io.Serializable;

/**
 * Leave (cuti) row (GETDTCUTI); passed as extra "MODELCUTI". Fields hold the reply keys named
 * beside them.
 */
public class LeaveItem implements Serializable {
    public String code; // KODE
    public String id; // ID
    public String type; // JENIS
    public String date; // TANGGAL
    public String startDate; // DARI
    public String endDate; // SAMPAI
    public String note; // KET
    public String replacementId; // PENGGANTI
    public String replacementName; // NAMAPENGGANTI
    public String attachment; // ATCH
    public String status; // STATUS
    public String name; // NAMA
    public String position; // JABATAN
    public String division; // DIVISI
    public String divisionName; // DIVNAME
    public String branchCode; // CBG
    public String branchName; // CBGNAME
}
