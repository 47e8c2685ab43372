package app.model;

import java.io.Serializable;

/**
 * Employee row (GETUSER; table tbUSER). Fields hold the reply keys named beside them.
 */
public class ApprovalItem implements Serializable {
    public String id; // ID
    public String name; // NAMA
    public String address; // ALAMAT
    public String phone; // NOHP
    public String email; // EMAIL
    public String status; // STATUS
    public String birthDate; // TLAHIR
    public String religion; // AGAMA
    public String division; // DIVISI
    public String branch; // CBG
    public String position; // JABATAN
    public String levelId; // IDLEVEL
    public String team; // TIM
    public String joinDate; // TJOIN
    public String isActive; // ISACTIV
    public String isShift; // ISSHIFT
    public String city; // LKOTA
    public String attendance; // ABSEN
    public String divisionName; // NAMAPT
    public String branchName; // CABANG
}
