package model;

import pojo.UserModel;

/**
 * A video of the server's lists; video and thumb are paths relative to the base address.
 */
public class VideoModel {
    public int id;
    public UserModel user;
    public String description;
    public String video;
    public String thumb;
}
