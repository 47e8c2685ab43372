package app.model;

import java.io.Serializable;

/**
 * Checklist visit row; passed in a Bundle under "MODEL". Fields hold the reply keys named beside
 * them.
 */
public class CheckTarget implements Serializable {
    public String checklistId; // IDCL
    public String targetId; // IDT
    public String employeeId; // ID
    public String date; // TANGGAL
    public String onCbg; // ONCBG
    public String checkIn; // CEKIN
    public String checkOut; // CEKOUT
    public String score; // SKOR
    public String status; // STATUS
    public String approvalId; // IDAPR
    public String branch; // CABANG
    public String approval; // APROVAL
    public boolean header; // month header row
    public boolean monthly;
    public boolean selected;
    public boolean locked;
}
