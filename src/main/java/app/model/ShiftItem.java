package app.model;

import java.io.Serializable;

/**
 * Shift schedule row (GETSHIFT). Fields hold the reply keys named beside them.
 */
public class ShiftItem implements Serializable {
    public String id; // ID
    public String code; // KODE
    public String name; // NAMA
    public String date; // TANGGAL
    public String shift; // SHIFT
    public String shiftName; // NAMASHIFT
    public String inTime; // MASUK
    public String outTime; // KELUAR
}
