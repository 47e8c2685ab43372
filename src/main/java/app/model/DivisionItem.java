package app.model;

import java.io.Serializable;

/**
 * Division header images (GETDIV). Fields hold the reply keys named beside them.
 */
public class DivisionItem implements Serializable {
    public String code; // KODE
    public String logoUrl; // URLLOGO
    public String storeUrl; // URLSTORE
}
