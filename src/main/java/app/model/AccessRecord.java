package app.model;

import java.io.Serializable;

/**
 * Menu access row (GETROLE). Fields hold the reply keys named beside them.
 */
public class AccessRecord implements Serializable {
    public String id; // ID
    public String name; // NAME
    public String imageName; // icon file name, without ".png"
}
