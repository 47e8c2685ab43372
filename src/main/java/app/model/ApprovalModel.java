package app.model;

import java.io.Serializable;

/**
 * Shift swap request row (GETTT); passed as extra "MODELTT". Fields hold the reply keys named
 * beside them.
 */
public class ApprovalModel implements Serializable {
    public String code; // KODE
    public String requesterNik; // ID
    public String name; // NAMA
    public String date; // TANGGAL
    public String replacementNik; // DENGAN
    public String withName; // DENGANNAMA
    public String note; // KET
    public String status; // STATUS
    public String fromDate; // DARISHIFT
    public String toDate; // KESHIFT
    public String branch; // CABANG
}
