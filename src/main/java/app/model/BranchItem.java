package app.model;

import java.io.Serializable;

/**
 * Generic picker row: what is shown, its code, and one more value (division address, KPI code,
 * branch description).
 */
public class BranchItem implements Serializable {
    public String name;
    public String code;
    public String level;

    public BranchItem(String name, String code, String level) {
        this.name = name;
        this.code = code;
        this.level = level;
    }
}
