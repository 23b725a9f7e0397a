/*
 * Serializable record of one image's id, thumbnail path, full path and selection flag.
 */
package com.dorderex.travel.releasepic;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String imageId;
    public String thumbnailPath;
    public String imagePath;
    public boolean isSelected = false;
}
