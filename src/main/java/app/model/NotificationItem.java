package app.model;

import java.io.Serializable;

/**
 * Pay slip row (GETSLIP). Fields hold the reply keys named beside them.
 */
public class NotificationItem implements Serializable {
    public String code; // KODE
    public String date; // TANGGAL
    public String status; // STATUS
}
