package com.misalix.gdx.mice;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.misalix.components.Image2;

/**
 * The head ring image with its glow drawn over it.
 */
public class HeadImage extends Image2 {

    /**
     * The glow is held as Image2's slave region.
     */
    public void setLightRegion(TextureRegion region) {
        setSlaveRegion(region);
    }
}
