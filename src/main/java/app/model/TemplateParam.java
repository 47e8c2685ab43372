package app.model;

import java.io.Serializable;

/**
 * Parameter of a KPI template. Fields hold the reply keys named beside them.
 */
public class TemplateParam implements Serializable {
    public String paramId; // IDPARAM
    public String paramName; // NAMAPARAM
    public String templateName; // NAMA
    public String target; // TARGET
    public String weight; // BOBOT
    public String direction; // TERBALIK
    public String note; // KET
    public String unit; // SATUAN
}
