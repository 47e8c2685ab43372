package app.model;

import java.io.Serializable;

/**
 * Checklist category summary row. Fields hold the reply keys named beside them.
 */
public class CheckCategory implements Serializable {
    public String checklistId; // IDCL
    public int number; // NOKTG
    public String categoryId; // IDKTG
    public String categoryName; // KTG
    public int finished; // SELESAI
    public int checked; // CHECKED
    public int total; // TOTAL
    public String score; // SKORKTG
}
