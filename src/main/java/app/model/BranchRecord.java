package app.model;

import java.io.Serializable;

/**
 * Office row (GETCBG; table of branches). Fields hold the reply keys named beside them.
 */
public class BranchRecord implements Serializable {
    public String code; // KODE
    public String name; // NAMA
    public String address; // ALAMAT
    public String latitude; // LAT
    public String longitude; // LON
    public String openTime; // BUKA
    public String closeTime; // TUTUP
    public String divisionCode; // KDDIV
    public String divisionName; // NAMADIV
    public String lastUpdate; // LUPD
    public String photo; // FOTO
}
