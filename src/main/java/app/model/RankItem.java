package app.model;

import java.io.Serializable;

/**
 * Leaderboard row (GETLEADERBOARD). Fields hold the reply keys named beside them.
 */
public class RankItem implements Serializable {
    public int rank; // position in the list
    public String employeeId; // ID
    public String name; // NAMA
    public String branch; // CABANG
    public String position; // JABATAN
    public String points; // POIN
    public String score; // SKOR
    public String photo; // FOTO
    public String param; // PARAM
    public String count; // KALI
    public String comment; // KOMEN
}
