package app.model;

import java.io.Serializable;

/**
 * Work plan / report row (GETWP and work replies). Fields hold the reply keys named beside them.
 */
public class WorkItem implements Serializable {
    public String idw; // IDW
    public String id; // ID
    public String date; // TANGGAL
    public String title; // JUDUL
    public String description; // DESK
    public String startTime; // MULAI
    public String endTime; // AKHIR
    public String photoA; // FOTOA
    public String photoB; // FOTOB
    public String status; // STATUS
    public int progress; // PROGRESS
    public String type; // JENIS
    public String score; // SKOR
    public String note; // KET
    public String category; // "W" plan or "R" report, set on the form
    public boolean selected;
    public boolean isHeader; // date header row
}
