package app.model;

import java.io.Serializable;

/**
 * KPI parameter row; passed as extra "DATA". Fields hold the reply keys named beside them.
 */
public class ParamItem implements Serializable {
    public String code; // KODE
    public String paramId; // IDPARAM
    public String name; // NAMA
    public String unit; // SATUAN
    public String inverse; // TERBALIK
    public String target; // TARGET
    public String achieved; // CAPAI
    public String note; // DESK
}
