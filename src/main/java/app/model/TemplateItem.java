package app.model;

import java.io.Serializable;

/**
 * KPI template row. Fields hold the reply keys named beside them.
 */
public class TemplateItem implements Serializable {
    public String kode; // KODE
    public String name; // NAMA
    public String param; // PARAM
}
