package app.model;

import java.io.Serializable;

/**
 * KPI row; passed as extra "DATA". Fields hold the reply keys named beside them.
 */
public class KpiData implements Serializable {
    public String kode; // KODE
    public String id; // ID
    public String nama; // NAMA
    public String period; // PERIODE
    public String startDate; // TGL1
    public String endDate; // TGL2
    public String param; // PARAM
    public String score; // SKOR
    public String evaluatorName; // NAMAEVAL
    public String note; // KET
    public String status; // STATUS
    public String desc; // typed on the KPI screen
    public String evalDesc;
}
