package app.model;

import java.io.Serializable;

/**
 * Checklist question row (GETCLIDKTG and checklist replies). Fields hold the reply keys named
 * beside them.
 */
public class OtpRequestData implements Serializable {
    public String checklistDetailId; // IDDTCL
    public String checklistId; // IDCL
    public String categoryId; // IDKTG
    public int number; // NOPAR
    public int photoRequired; // RIMG
    public String paramId; // IDPAR
    public String param; // PAR
    public String question; // QUEST
    public String type; // TANS
    public String answerList; // LANS
    public String answer; // ANS
    public String answerValue; // VALANS
    public String answerLabel; // LABANS
    public String note; // KET
    public String image; // IMG
    public String status; // STATUS
    public String startTime;
    public String endTime;
    public String progress;
}
