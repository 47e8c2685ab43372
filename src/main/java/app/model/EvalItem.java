package app.model;

import java.io.Serializable;

/**
 * Evaluation history row (GETEVALLIST). Fields hold the reply keys named beside them.
 */
public class EvalItem implements Serializable {
    public String code; // KODE
    public String nominal; // NOMINAL
    public String description; // DESK
    public String photo; // FOTO
    public String date; // TANGGAL
    public String type; // JENIS
    public String paramName; // NAMAPARAM
}
