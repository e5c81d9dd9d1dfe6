/*
 * Mutable bean for one gallery folder: a name, a list of video paths that starts empty, and a
 * selected flag.
 */
package models;

import java.util.ArrayList;

/**
 * One folder of the gallery: its display name and the paths of its videos.
 */
public class VideoFolder {
    private String folderName;
    private ArrayList<String> videoPaths = new ArrayList<>();
    private boolean selected;

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    /**
     * Returns the live list, so adding to it changes the folder's contents.
     */
    public ArrayList<String> getVideoPaths() {
        return videoPaths;
    }

    public void setVideoPaths(ArrayList<String> videoPaths) {
        this.videoPaths = videoPaths;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
