package app.model;

import java.io.Serializable;

/**
 * KPI/OKR period row (GETPERIODE, GETPERIODEOKR). Fields hold the reply keys named beside them.
 */
public class LeaveRecord implements Serializable {
    public String code; // KODE
    public String name; // NAMA
    public String tgl1; // TGL1
    public String tgl2; // TGL2
    public String selected; // "Y" for the chosen period, else "N"
}
