package app.model;

import java.io.Serializable;

/**
 * KPI evaluator summary row (home screen). Fields hold the reply keys named beside them.
 */
public class EvaluatorSummary implements Serializable {
    public String name; // NAMA
    public String branch; // CABANG
    public String points; // SKOR
    public String foto; // FOTO
}
