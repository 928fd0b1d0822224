package statussaver;

import java.io.Serializable;

public class ModelWhatsAppStatus implements Serializable {
    public static final int TYPE_VIDEO = 102;
    public static final int TYPE_IMAGE = 101;
    /**
     * A banner ad row in the status grid, not a file.
     */
    public static final int TYPE_AD = 2;

    public String path;
    public int type;
    /**
     * Index among the statuses, ad rows not counted.
     */
    public int position;
    public boolean selected;
}
