package app.model;

import java.io.Serializable;

/**
 * Daily check-in/check-out row (GETABSEN report). Fields hold the reply keys named beside them.
 */
public class AttendanceItem implements Serializable {
    public String code; // KODE
    public String date; // TANGGAL
    public String inTime; // MASUK
    public String outTime; // KELUAR
    public String early; // EARLY
    public String late; // LATE
    public String lessTime; // LESSTIME
    public String overtime; // OVERTIME
    public String inNote; // ONKET
    public String outNote; // OFFKET
    public String inBranch; // ONCABANG
    public String outBranch; // OFFCABANG
}
