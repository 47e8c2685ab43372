package app.model;

import java.io.Serializable;

/**
 * OKR parameter row; passed as extra "DATA". Fields hold the reply keys named beside them.
 */
public class OkrData implements Serializable {
    public String code; // KODE
    public String paramId; // IDPARAM
    public String name; // NAMA
    public String unit; // SATUAN
    public String reverse; // TERBALIK
    public String target; // TARGET
    public String achievement; // CAPAI
    public String desc; // DESK
    public String evaluatorName; // NAMAEVAL
    public boolean editable; // EVALUATOR is the session user
}
