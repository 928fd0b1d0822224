/*
 * Id and name of a category or language, as JsonParser fills them.
 */
package pojo;

import java.io.Serializable;

public class ModelLanguageAndCategory implements Serializable {
    public int id;
    public String name;
}
