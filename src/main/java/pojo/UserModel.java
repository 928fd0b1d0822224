/*
 * A user as parseUser fills it; getAvatarUrl joins the relative avatar to the current server base.
 */
package pojo;

import java.io.Serializable;

import util.ApiClient;

public class UserModel implements Serializable {
    public int id;
    public String name;
    /**
     * Path relative to the server's base address.
     */
    public String avatar;
    public String key;
    public String token;

    public String getAvatarUrl() {
        return ApiClient.getFileUrl(avatar);
    }
}
