package app.model;

import java.io.Serializable;

/**
 * Savings ledger row (ALL). Fields hold the reply keys named beside them.
 */
public class TibItem implements Serializable {
    public String code; // KODE
    public String id; // ID
    public String nama; // NAMA
    public String tanggal; // TANGGAL
    public String judul; // JUDUL
    public String jenis; // JENIS
    public String tipe; // TIPE
    public String desk; // DESK
    public String nominal; // NOMINAL
}
